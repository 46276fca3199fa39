/*
 * Runs one gacha draw as a staged animation. init rolls the result up front in setBook and builds
 * every sprite, but attaches only the background, GO button, wallet and cost text. Pressing GO
 * charges the cost and drops the box, then a 0.1 s polling handler waits for the box's last frame
 * to show the shine and book. A second handler then waits RESULT_ANIMATE_DURATION ms before it
 * shows the grade text, sparkles and return button, saves the collection and wallet, and plays the
 * sound if enabled.
 */
package jp.melvolor.hiriamusou;

import android.view.KeyEvent;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.util.HorizontalAlign;

public class GachaScene extends KeyListenScene implements ButtonSprite.OnClickListener{
	
	static final float BUTTON_TOP = 650;
	
	static final float WALLET_TEXT_LEFT = 400;
	static final float WALLET_TEXT_TOP = 560;
	
	/**
	 * This is the number of milliseconds between the book appearing and the result being shown and
	 * saved.
	 */
	static final long RESULT_ANIMATE_DURATION = 1200;
	
	static final float COST_LEFT = 190;
	static final float COST_TOP = 710;
	
	static final float WALLET_LEFT = 340;
	static final float WALLET_TOP = 550;

	
	/**
	 * The "5財布必要" label in setCostText is hard-coded and does not read this constant.
	 */
	static final int WALLET_COST = 5;
	
	static final float RESULT_TEXT_TOP = 100;
	
	/**
	 * This is the milliseconds per frame of the two-frame box animation, so the box reaches its
	 * last frame about 1.5 s after GO.
	 */
	static final int BOX_ANI_TIME = 1500;
	
	/**
	 * These values pair by index with KIRAKIRA_Y_ARRAY, and animateKiraKira takes its loop length
	 * from this array.
	 */
	static final float[] KIRAKIRA_X_ARRAY = {50, 400, 100, 300};
	static final float[] KIRAKIRA_Y_ARRAY = {200, 300, 400, 500};
	
	static final int GO_PRESSED = 0;
	static final int RETURN_PRESSED = 1;
	
	
	/**
	 * This array is indexed by grade 0–4, the same range Gacha.getGrade returns.
	 */
	static final String[] RESULT_TEXT_FILE_NAME_ARRAY = 
		{"grade_1.png", "grade_2.png", "grade_3.png", "grade_4.png", "grade_5.png"};
	
	private AnimatedSprite shineSprite;
	private Sprite bookSprite;
	private AnimatedSprite boxSprite;
	private Sprite walletSprite;
	private Sound sound;
	private Sprite bgSprite;
	private ButtonSprite goButton;
	private ButtonSprite returnButton;
	private Text walletText;
	private Text costText;
	
	private Gacha gacha;
	private Madousho newMadousho;
	private Hiria hiria;
	
	/**
	 * This holds the wall-clock start time in ms; startResultTimer sets it and
	 * resultAnimateHandler compares against it.
	 */
	private long resultDurationTimer;
	
	public GachaScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void init() {
		// This call comes first because setGoButton and setWalletText read hiria.wallet. setGacha
		// must also come before setBook, which calls gacha.doGacha.
		setHiria();
		setBackGround();
		setGacha();
		setButtons();
		setShine();
		setBook();
		setBox();
		setWallet();
		setWalletText();
		setCostText();
	}

	@Override
	public void prepareSoundAndMusic() {
		try {
			sound = SoundFactory.createSoundFromAsset(
					getBaseActivity().getSoundManager(),
					getBaseActivity(), "gacha.mp3");
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	//Hiriaオブジェクトを生成するメソッド
	public void setHiria(){
		hiria = new Hiria(getBaseActivity());

	}
	
	//ガチャのオブジェクトを生成するメソッド
	public void setGacha(){
		gacha = new Gacha();
	}
	
	//財布を作るメソッド
	//アニメーションはさせない
	public void setWallet(){
		walletSprite = getBaseActivity().getResourceUtil().getSprite("saifu.png");
		walletSprite.setPosition(WALLET_LEFT, WALLET_TOP);
		attachChild(walletSprite);
	}
	
	public void setCostText(){
		BitmapFont BFont = new BitmapFont(getBaseActivity().getTextureManager(),
				getBaseActivity().getAssets(), "font/shiro.fnt");
		BFont.load();
		costText = new Text(COST_LEFT,COST_TOP,BFont,"5財布必要",
				20,new TextOptions(HorizontalAlign.LEFT),
				getBaseActivity().getVertexBufferObjectManager());
		costText.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2
				-costText.getWidth()/2, COST_TOP);
		attachChild(costText);
	}
	
	//財布の残高を表示するメソッド
	public void setWalletText(){
		BitmapFont BFont = new BitmapFont(getBaseActivity().getTextureManager(),
				getBaseActivity().getAssets(), "font/shiro.fnt");
		BFont.load();
		walletText = new Text(WALLET_TEXT_LEFT,WALLET_TEXT_TOP,BFont, Integer.toString(hiria.wallet),
				20,new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		attachChild(walletText);
	}
	
	//背景を設定するメソッド
	public void setBackGround(){
		bgSprite = getBaseActivity().getResourceUtil().getSprite("bg_amazon.png");
		bgSprite.setPosition(0, 0);
		attachChild(bgSprite);
	}
	
	//ボタンをセットするメソッド
	public void setButtons(){
		setGoButton();
	}
	
	//GOボタンをセットするメソッド
	public void setGoButton(){
		if(goButton != null){
			goButton = null;
		}
		goButton = getBaseActivity().getResourceUtil().getButtonSprite("amazon.png", "amazon_p.png");
		placeToCenterX(goButton, BUTTON_TOP);
		goButton.setTag(GO_PRESSED);
		goButton.setOnClickListener(this);
		attachChild(goButton);
		// If the wallet is too small, the button is still drawn but never receives touches, so no
		// draw can start.
		if(hiria.wallet >= WALLET_COST){
			registerTouchArea(goButton);
		}
	}
	
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		switch(pButtonSprite.getTag()){
		case GO_PRESSED:
			// Unregistering first stops a second press from paying again and restarting the
			// animation.
			unregisterTouchArea(goButton);
			goButton.registerEntityModifier(new FadeOutModifier(0.5f));
			costText.registerEntityModifier(new FadeOutModifier(0.5f));
			animateBox();
			registerUpdateHandler(shineBookAnimateHandler);
			// Only the in-memory wallet changes here. The deduction is written out by saveWallet
			// in getMadousho, after the result delay.
			costWallets();
			break;
		case RETURN_PRESSED:
			// This shows the second-to-last scene and removes the last, so this scene is expected
			// to be at the end of the list.
			getBaseActivity().getEngine().setScene(getBaseActivity().getSceneArray()
					.get(getBaseActivity().getSceneArray().size()-2));
			getBaseActivity().getSceneArray().remove(getBaseActivity().getSceneArray().size()-1);
			break;
		default:
			break;
		}
		
	}
	
	//アイテム付与時になけなしの財布も払わねばならない
	public void costWallets(){
		hiria.wallet -= WALLET_COST;
		walletText.setText(Integer.toString(hiria.wallet));
	}
	
	//箱スプライトをセットするメソッド
	public void setBox(){
		boxSprite = getBaseActivity().getResourceUtil()
				.getAnimatedSprite("gacha.png", 1, 2);
		boxSprite.setScale(0.6f);
		// The box starts with its top at minus its own height, just above the view, and stays
		// detached until animateBox runs.
		placeToCenterX(boxSprite, -boxSprite.getHeight());
	}
	
	//箱をアニメーションさせるメソッド
	public void animateBox(){
		// Attaching the box here keeps it hidden until GO. The move then shifts its centre from
		// -h/2 to half the camera height over 1 s, while the non-looping animation steps through
		// its two frames.
		attachChild(boxSprite);
		//ボックスの移動
		boxSprite.registerEntityModifier(new MoveByModifier(1.0f, 
				0,
				(getBaseActivity().getEngine().getCamera().getHeight()/2
				+boxSprite.getHeight()/2)));
		//箱の揺れ
		boxSprite.animate(BOX_ANI_TIME, false);
	}
	
	//本が出現する時のキラキラアニメをセットするメソッド
	public void setShine(){
		shineSprite = getBaseActivity().getResourceUtil()
				.getAnimatedSprite("gachaani.png", 1, 12);
		shineSprite.setScale(6);
		placeToCenterX(shineSprite, 300);
	}
	
	//ガチャで出現する本スプライトをセットするメソッド
	public void setBook(){
		// The draw is rolled when the scene is built, before GO is pressed. The grade selects the
		// second index of the file table.
		newMadousho = gacha.doGacha();
		bookSprite = getBaseActivity().getResourceUtil()
				.getSprite(Madousho.FILE_NAME_ARRAY[newMadousho.type][newMadousho.grade]);
		placeToCenterX(bookSprite, 200);
	}
	
	//箱のアニメーションの完了を待ち受けるタイマー
	public TimerHandler shineBookAnimateHandler = new TimerHandler(0.1f, true, new ITimerCallback()
	{                      
	    public void onTimePassed(final TimerHandler pTimerHandler) 
	    {    
    		//箱の動画が最後のコマに達したら
			if(boxSprite.getCurrentTileIndex() == boxSprite.getTileCount()-1){
				unregisterUpdateHandler(shineBookAnimateHandler);
				startResultTimer();//本の取得結果を表示するまでの時間を取得する
				//キラキラアニメ
				attachChild(shineSprite);
				shineSprite.animate(100, false);
				attachChild(bookSprite);
				// The book grows from zero to full size over 1 s.
				bookSprite.registerEntityModifier(new ScaleModifier(1.0f, 0, 1));
			}
	    }
	});
	
	//取得結果を表示するタイマー
	public TimerHandler resultAnimateHandler = new TimerHandler(0.1f, true, new ITimerCallback()
	{                      
	    public void onTimePassed(final TimerHandler pTimerHandler) 
	    {                       
	       	long now = System.currentTimeMillis(); 
	    	// This fires on the first tick after 1200 ms have passed since startResultTimer, so
	    	// the result appears about 1.2–1.3 s after the book.
	    	if(now - resultDurationTimer > RESULT_ANIMATE_DURATION){
	    		//戻るボタンを出す
	    		unregisterUpdateHandler(resultAnimateHandler);
	    		// The GO button has already faded out, and detaching it frees the BUTTON_TOP spot
	    		// for the return button.
	    		detachChild(goButton);//ボタンを消す
				animateReturnButton();
				animateKiraKira();
				animateResultText();
				getMadousho();//一定時間が過ぎると本を取得する
				if(MainActivity.soundFlg){
					sound.play();
				}
	    	}
	    }
	});
	
	//戻るボタンをセットするメソッド
	public void animateReturnButton(){
		if(returnButton != null){
			returnButton = null;
		}
		returnButton = getBaseActivity().getResourceUtil().getButtonSprite("back.png", "back_p.png");
		placeToCenterX(returnButton, BUTTON_TOP);
		returnButton.setTag(RETURN_PRESSED);
		returnButton.setOnClickListener(this);
		attachChild(returnButton);
		registerTouchArea(returnButton);
	}
	
	//キラキラアニメーションをセットするメソッド
	public void animateKiraKira(){
		AnimatedSprite[] kirakira = new AnimatedSprite[KIRAKIRA_X_ARRAY.length];
		for(int i = 0; i < KIRAKIRA_X_ARRAY.length; i++){
			kirakira[i] = getBaseActivity().getResourceUtil()
					.getAnimatedSprite("kirakira.png", 10, 1);
			kirakira[i].setPosition(KIRAKIRA_X_ARRAY[i], KIRAKIRA_Y_ARRAY[i]);
			kirakira[i].setScale(5);
			attachChild(kirakira[i]);
			// Calling animate with only a duration loops, so the four sparkles keep cycling while
			// the scene is shown.
			kirakira[i].animate(50);
		}
	}
	
	//本を取得したことにするメソッド
	public void getMadousho(){
		// A repeated draw just sets an already-true flag again, and the wallet is still charged.
		hiria.madousyoCollectionFlgArray[newMadousho.type][newMadousho.grade] = true;//保存フラグをたてる
		hiria.saveMadoushoCollection(getBaseActivity());//保存する
		hiria.saveWallet(getBaseActivity());//財布を保存する
	}
	
	//結果テキストアニメーションをセットするメソッド
	public void animateResultText(){
		AnimatedSprite resultTextSprite = getBaseActivity().getResourceUtil()
				.getAnimatedSprite(RESULT_TEXT_FILE_NAME_ARRAY[newMadousho.grade], 1, 6);
		placeToCenterX(resultTextSprite, RESULT_TEXT_TOP);
		attachChild(resultTextSprite);
		resultTextSprite.animate(100);
	}
		
	@Override
	public boolean dispatchKeyEvent(KeyEvent arg0) {
		return false;
	}
	
	//時間を保存しておくメソッド
	public void startResultTimer(){
		// The timestamp is set before the handler is registered, so the handler's first comparison
		// uses this start time.
		resultDurationTimer = System.currentTimeMillis();
		registerUpdateHandler(resultAnimateHandler);
	}

}
