/*
 * Builds the title menu: background, nine tagged buttons and a "Loop : n" counter. It routes every
 * button tap through one onClick switch on the tag. Game, rank, book, tutorial and gacha buttons
 * drop all textures and then switch the engine to a newly built scene. The ranking button opens an
 * external activity. Sound toggles a persisted flag on MainActivity, and the tweet button builds a
 * share link from saved totals. A repeating timer rereads the stored loop count so the label
 * follows changes saved elsewhere. Most state is read straight from SPUtil.settings rather than
 * cached.
 */
package jp.melvolor.hiriamusou;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.rankpark.RankPark;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.util.HorizontalAlign;

public class InitialScene extends KeyListenScene implements ButtonSprite.OnClickListener {
	private Sprite bgSprite;
	static final float RANK_LEFT=250;
	static final float RANK_TOP=230;
	static final float BUTTON_GAP=10;
	static final float BUTTON_HEIGHT=100;
	static final float RANKING_BUTTON_TOP=680;
	static final float RANKING_BUTTON_LEFT=25;
	static final float TOU_BUTTON_LEFT=120;
	static final float TOU_BUTTON_TOP=90;
	static final float TIME_BUTTON_TOP=400;
	static final float TIME_BUTTON_LEFT=30;
	static final float LEVEL_BUTTON_LEFT=290;
	static final float LEVEL_BUTTON_TOP=360;
	static final float MADOUSHO_BUTTON_LEFT=300;
	static final float MADOUSHO_BUTTON_TOP=520;
	static final float SETSUMEI_BUTTON_LEFT=30;
	static final float SETSUMEI_BUTTON_TOP=500;
	static final float GACHA_BUTTON_LEFT=280;
	static final float GACHA_BUTTON_TOP=280;
	static final float SOUND_BUTTON_TOP=710;
	static final float SOUND_BUTTON_LEFT=400;
	static final float TWEET_BUTTON_TOP=710;
	static final float TWEET_BUTTON_LEFT=320;
	static final float LOOP_TOP=160+50;
	static final float LOOP_LEFT=300;
	static final String LOOP_STRING="loop";
	private ButtonSprite riajyuNoTouButton;
	private ButtonSprite timeAttackButton;
	private ButtonSprite levelButton;
	private ButtonSprite madousyoButton;
	private ButtonSprite rankingButton;
	private ButtonSprite setsumeiButton;
	private ButtonSprite gachaButton;
	private Sprite rankSprite;
	private ButtonSprite soundButton;
	private ButtonSprite tweetButton;
	static final String SOUND_STRING="sound";
	
	private Text loopText;
	static final int RIAJYUNOTOU_PRESSED=0;
	static final int TIMEATTACK_PRESSED=1;
	static final int LEVEL_PRESSED=2;
	static final int MADOUSYO_PRESSED=3;
	static final int RANKING_PRESSED=4;
	static final int SETSUMEI_PRESSED=5;
	static final int GACHA_PRESSED=6;
	static final int SOUND_PRESSED=7;
	static final int TWEET_PRESSED=8;
	
	
	/**
	 * Rank titles looked up with the saved level minus one, so levels 1 to 15 map to these 15
	 * entries in order.
	 */
	static final String[]DANI_STRING_ARRAY={
		"非リア神童",
		"非リア厨二病",
		"非リア魔法使い",
		"非リア妖精",
		"非リア一等兵",
		"非リア少佐",
		"非リア大佐",
		"非リア少将",
		"非リア大将",
		"非リア総統",
		"非リア天地神明",
		"非リア森羅万象",
		"非リア心無い天使",
		"非リア天空人",
		"非リア無双"
		
	};
	
	private int loopNum;
	/**
	 * Level whose rank image is currently shown; rankRefreshHandler compares it with the stored
	 * level to decide whether to swap the image.
	 */
	private int rank;
	public InitialScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void prepareSoundAndMusic() {
		
		
	}

	@Override
	public void init() {

		// setLoopNum must run before the handler is registered, because the handler writes to
		// loopText on every tick.
		setBackGround();
		setButtons();
		setLoopNum();
		this.registerUpdateHandler(loopRefreshHandler);
	}
	public void setBackGround(){
		bgSprite=getBaseActivity().getResourceUtil().getSprite("menu_bg.png");
		bgSprite.setPosition(0, 0);
		attachChild(bgSprite);
	}
	/**
	 * Picks the rank image for the stored level, using level-1 as the index into
	 * MainScene.RANK_FILE_NAME_ARRAY, and records that level in rank.
	 */
	public void setRankImage(){
		SPUtil.getInstance(getBaseActivity());
		rank = SPUtil.settings.getInt(Hiria.LEVEL_STRING, 1);
		rankSprite = getBaseActivity().getResourceUtil().getSprite(MainScene.RANK_FILE_NAME_ARRAY[rank-1]);
		rankSprite.setPosition(RANK_LEFT, RANK_TOP);
		attachChild(rankSprite);
	}
	public void setButtons(){
		setRiajyuNoTouButton();
		setTimeAttackButton();
		setLevelButton();
		setMadousyoButton();
		setRankingButton();
		setSetsumeiButton();
		setGachaButton();
		setSoundButton();
		setTweetButton();
		
	}
	/**
	 * Rereads the sound flag from storage before choosing the image. The same file is used for the
	 * normal and pressed states, so the button shows only on or off.
	 */
	public void setSoundButton(){
		loadSoundFlg();
		if(soundButton!=null)soundButton = null;
		soundButton = getBaseActivity().getResourceUtil().getButtonSprite(
				MainActivity.soundFlg ? "oto.png":"oto_n.png", 
				MainActivity.soundFlg ? "oto.png":"oto_n.png");
		soundButton.setPosition(SOUND_BUTTON_LEFT, SOUND_BUTTON_TOP);
		soundButton.setTag(SOUND_PRESSED);
		soundButton.setOnClickListener(this);
		attachChild(soundButton);
		registerTouchArea(soundButton);
	}
	public void loadSoundFlg(){
		SPUtil.getInstance(getBaseActivity());
		MainActivity.soundFlg = SPUtil.settings.getBoolean(SOUND_STRING, true);
		
	}
	public void setTweetButton(){
		if(tweetButton!=null)tweetButton=null;
		tweetButton = getBaseActivity().getResourceUtil().getButtonSprite("tweet.png", "tweet.png");
		tweetButton.setPosition(TWEET_BUTTON_LEFT, TWEET_BUTTON_TOP);
		tweetButton.setTag(TWEET_PRESSED);
		tweetButton.setOnClickListener(this);
		attachChild(tweetButton);
		registerTouchArea(tweetButton);
	}
	public void setRiajyuNoTouButton(){
		if(riajyuNoTouButton!=null){
			riajyuNoTouButton=null;
		}
		riajyuNoTouButton=getBaseActivity().getResourceUtil().getButtonSprite("button_riaju.png", "button_riaju_p.png");
		riajyuNoTouButton.setPosition(TOU_BUTTON_LEFT,TOU_BUTTON_TOP);
		riajyuNoTouButton.setTag(RIAJYUNOTOU_PRESSED);
		riajyuNoTouButton.setOnClickListener(this);
		attachChild(riajyuNoTouButton);
		registerTouchArea(riajyuNoTouButton);
	}
	public void setTimeAttackButton(){
		if(timeAttackButton!=null){
			timeAttackButton=null;
		}
		timeAttackButton=getBaseActivity().getResourceUtil().getButtonSprite("button_time.png", "button_time_p.png");
		timeAttackButton.setPosition(TIME_BUTTON_LEFT,TIME_BUTTON_TOP);
		timeAttackButton.setTag(TIMEATTACK_PRESSED);
		timeAttackButton.setOnClickListener(this);
		attachChild(timeAttackButton);
		registerTouchArea(timeAttackButton);
	}
	public void setLevelButton(){
		if(levelButton!=null){
			levelButton=null;
		}
		levelButton=getBaseActivity().getResourceUtil().getButtonSprite("button_dani.png", "button_dani_p.png");
		levelButton.setPosition(LEVEL_BUTTON_LEFT,LEVEL_BUTTON_TOP);
		levelButton.setTag(LEVEL_PRESSED);
		levelButton.setOnClickListener(this);
		attachChild(levelButton);
		registerTouchArea(levelButton);
	}
	public void setMadousyoButton(){
		if(madousyoButton!=null){
			madousyoButton=null;
		}
		madousyoButton=getBaseActivity().getResourceUtil()
				.getButtonSprite("button_madousyo.png", "button_madousyo_p.png");
		madousyoButton.setPosition(MADOUSHO_BUTTON_LEFT,MADOUSHO_BUTTON_TOP);
		madousyoButton.setTag(MADOUSYO_PRESSED);
		madousyoButton.setOnClickListener(this);
		attachChild(madousyoButton);
		registerTouchArea(madousyoButton);
	}
	public void setRankingButton(){
		if(rankingButton!=null){
			rankingButton=null;
		}
		rankingButton=getBaseActivity().getResourceUtil().getButtonSprite("button_rank.png", "button_rank_p.png");
		rankingButton.setPosition(RANKING_BUTTON_LEFT,RANKING_BUTTON_TOP);
		rankingButton.setTag(RANKING_PRESSED);
		rankingButton.setOnClickListener(this);
		attachChild(rankingButton);
		registerTouchArea(rankingButton);
	}
	public void setSetsumeiButton(){
		if(setsumeiButton!=null){
			setsumeiButton=null;
		}
		setsumeiButton=getBaseActivity().getResourceUtil().getButtonSprite("button_tuto.png", "button_tuto_p.png");
		setsumeiButton.setPosition(SETSUMEI_BUTTON_LEFT,SETSUMEI_BUTTON_TOP);
		setsumeiButton.setTag(SETSUMEI_PRESSED);
		setsumeiButton.setOnClickListener(this);
		attachChild(setsumeiButton);
		registerTouchArea(setsumeiButton);
	}
	public void setGachaButton(){
		if(gachaButton!=null){
			gachaButton=null;
		}
		gachaButton=getBaseActivity().getResourceUtil().getButtonSprite("button_amazon.png", "button_amazon_p.png");
		gachaButton.setPosition(GACHA_BUTTON_LEFT,GACHA_BUTTON_TOP);
		gachaButton.setTag(GACHA_PRESSED);
		gachaButton.setOnClickListener(this);
		attachChild(gachaButton);
		registerTouchArea(gachaButton);
	}
	/**
	 * The Text is created with room for 20 characters; "Loop : " uses 7 of them, leaving 13 for
	 * the number.
	 */
	public void setLoopNum(){
		loadLoopNum();
		BitmapFont bitmapFont = new BitmapFont(
				getBaseActivity().getTextureManager(), 
				getBaseActivity().getAssets(), "font/shiro.fnt");
		 bitmapFont.load();
		 loopText = new Text(LOOP_LEFT, LOOP_TOP
				 , bitmapFont, "Loop : "+Integer.toString(loopNum), 20
				 , new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		 attachChild(loopText);
	}
	public void loadLoopNum(){
		SPUtil.getInstance(getBaseActivity());
		loopNum = SPUtil.settings.getInt(LOOP_STRING, 1);
	}
	/**
	 * Fires every 0.5 seconds and keeps firing. Each tick rereads the loop count from storage, so
	 * the label and the loopNum used by tweet stay current.
	 */
	public TimerHandler loopRefreshHandler = new TimerHandler(
			 0.5f, true, new ITimerCallback() {
		 @Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			 loadLoopNum();
			 loopText.setText("Loop : "+Integer.toString(loopNum));
		}
	 });
	/**
	 * Swaps the rank image only when the stored level has risen above rank. It detaches the old
	 * sprite first so two images never overlap.
	 */
	public TimerHandler rankRefreshHandler = new TimerHandler(
			 0.5f, true, new ITimerCallback() {
		 @Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			 SPUtil.getInstance(getBaseActivity());
			 if(rank < SPUtil.settings.getInt(Hiria.LEVEL_STRING, 1)){
				 SPUtil.getInstance(getBaseActivity());
				 rank = SPUtil.settings.getInt(Hiria.LEVEL_STRING, 1);
				if(rankSprite!=null){
					detachChild(rankSprite);
				}
				SPUtil.getInstance(getBaseActivity());
				rankSprite = getBaseActivity().getResourceUtil()
						.getSprite(MainScene.RANK_FILE_NAME_ARRAY[
								SPUtil.settings.getInt(Hiria.LEVEL_STRING, 1)-1]);
				rankSprite.setPosition(RANK_LEFT, RANK_TOP);
				attachChild(rankSprite);
			 }
		}
	 });

	/**
	 * The flag is saved before setSoundButton runs. That method reloads the flag from storage, and
	 * without the save it would read back the old value and undo the toggle. The old button loses
	 * its touch area and is detached before a new one is built.
	 */
	public void soundOnOrOff() {
		if(MainActivity.soundFlg){
			MainActivity.soundFlg=false;
		}else{
			MainActivity.soundFlg=true;
		}
		saveSoundFlg();
		unregisterTouchArea(soundButton);
		detachChild(soundButton);
		setSoundButton();
		Log.d("soundFlg",Boolean.toString(MainActivity.soundFlg));
	}
	public void saveSoundFlg(){
		SPUtil.getInstance(getBaseActivity());
		SPUtil.editor.putBoolean(SOUND_STRING, MainActivity.soundFlg);
		SPUtil.getInstance(getBaseActivity());
		SPUtil.editor.commit();
	}
	/**
	 * The defeat total starts from the saved "toubatsu" count, default 1. It then adds the clear
	 * counts of each finished stage in the current loop.
	 */
	public void tweet(){
		SPUtil.getInstance(getBaseActivity());
		int tweetNum = SPUtil.settings.getInt("toubatsu", 1);
		SPUtil.getInstance(getBaseActivity());
		int stage = SPUtil.settings.getInt("stage", 0);
		// stage counts finished stages, so stage 2 adds CLEAR_NUM_ARRAY[0] and [1] and stage 0
		// adds nothing.
		for(int i=0;i<stage;i++){
			tweetNum+=MainScene.CLEAR_NUM_ARRAY[i];
		}
		// Each completed earlier loop adds a full pass of every stage: with loopNum 3 the sum of
		// the whole array is added twice.
		if(loopNum>1){
			int multiNum=0;
			for(int x:MainScene.CLEAR_NUM_ARRAY){
				multiNum+=x;
			}
			multiNum*=loopNum-1;
			tweetNum+=multiNum;
		}
		try{
			SPUtil.getInstance(getBaseActivity());
			// The message holds the total and the rank title for the saved level. It is opened as
			// a share-intent URL through ACTION_VIEW, and any failure to start the activity is
			// only printed.
			Uri tweetUri = Uri
					.parse("https://twitter.com/intent/tweet?text="
							+"現在リア充"+Integer.toString(tweetNum)+"人討伐！！ "
							+"段位："+DANI_STRING_ARRAY[
									SPUtil.settings.getInt("level", 1)-1]
							+" "+"http://www.game-studio.example/app/sp/panda"
							+"&hashtags="+"非リア無双");
			Intent tweetIntent = new Intent(Intent.ACTION_VIEW, tweetUri);
			getBaseActivity().startActivity(tweetIntent); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Each scene button passes the base activity to a new scene, makes it the engine's active
	 * scene and appends it through appendScene. MainScene is built with 0 for the normal mode
	 * button and 1 for the time-attack button.
	 */
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		KeyListenScene newScene;
		switch(pButtonSprite.getTag()){
		case RIAJYUNOTOU_PRESSED:
			// Textures are released before the next scene is built, so the new scene loads its own
			// resources.
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			newScene = new MainScene(getBaseActivity(),0);
			getBaseActivity().getEngine().setScene(newScene);
			getBaseActivity().appendScene(newScene);
			break;
		// Opens the ranking screen as a separate activity and keeps this scene as it is.
		case RANKING_PRESSED:
			RankPark.startActivity(getBaseActivity());
			break;
		case TIMEATTACK_PRESSED:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			newScene = new MainScene(getBaseActivity(),1);
			getBaseActivity().getEngine().setScene(newScene);
			getBaseActivity().appendScene(newScene);
			break;
		case LEVEL_PRESSED:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			newScene = new DaniScene(getBaseActivity());
			getBaseActivity().getEngine().setScene(newScene);
			getBaseActivity().appendScene(newScene);
			break;
		case MADOUSYO_PRESSED:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			newScene = new MadoushoScene(getBaseActivity());
			getBaseActivity().getEngine().setScene(newScene);
			getBaseActivity().appendScene(newScene);
			break;
		case SETSUMEI_PRESSED:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			newScene = new TutoScene(getBaseActivity());
			getBaseActivity().getEngine().setScene(newScene);
			getBaseActivity().appendScene(newScene);
			break;
		case GACHA_PRESSED:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			newScene = new GachaScene(getBaseActivity());
			getBaseActivity().getEngine().setScene(newScene);
			getBaseActivity().appendScene(newScene);
			break;
		// Sound and tweet act in place and leave the current scene unchanged.
		case SOUND_PRESSED:
			soundOnOrOff();
			break;
		case TWEET_PRESSED:
			tweet();
			break;
		}
	}

	/**
	 * Returns false so no key event is consumed by this scene.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent pKeyEvent) {
		return false;
	}
	

}
