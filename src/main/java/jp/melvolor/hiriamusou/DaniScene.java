/*
 * Builds a fixed rank screen from saved settings. It shows a background, the image for the saved
 * level, a total defeated count, the count still needed for the next level, and a back button.
 * loadLoopNum must run before setToubatsuNum, because the total reads the loopNum field. Nothing
 * changes after construction, and the back button returns to the scene below this one in the
 * activity's scene list.
 */
package jp.melvolor.hiriamusou;

import android.view.KeyEvent;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.util.HorizontalAlign;

public class DaniScene extends KeyListenScene implements ButtonSprite.OnClickListener{
	
	static final float RANK_LEFT = 120;
	static final float RANK_TOP = 200;
	static final float TOUBATSU_LEFT = 100;
	static final float TOUBATSU_TOP = 90;
	static final float REST_NUM_LEFT = 100;
	static final float REST_NUM_TOP = 360;
	static final float BACK_LEFT = 85;
	static final float BACK_TOP = 700;
	
	static final int BACK_PRESSED = 0;
	
	static final String LOOP_STRING = "loop";
	static final String SOUND_STRING = "sound";
	
	private Sprite bgSprite;
	private Sprite rankSprite;
	private Text toubatsuText;
	private Text restText;
	private ButtonSprite backButton;
	
	private int rank;
	private int loopNum;
	
	public DaniScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void init() {
		setBackGround();
		setRankImage();
		loadLoopNum();
		setToubatsuNum();
		setBackButton();
		setRestNum();
	}

	@Override
	public void prepareSoundAndMusic() {
		
	}
	
	public void setBackGround(){
		bgSprite = getBaseActivity().getResourceUtil().getSprite("dani.png");
		bgSprite.setPosition(0, 0);
		attachChild(bgSprite);
	}
	
	public void setRankImage(){
		SPUtil.getInstance(getBaseActivity());
		// The saved level is 1-based and defaults to 1, so level 1 uses RANK_FILE_NAME_ARRAY[0].
		rank = SPUtil.settings.getInt("level", 1);
		rankSprite = getBaseActivity().getResourceUtil()
				.getSprite(MainScene.RANK_FILE_NAME_ARRAY[rank-1]);
		rankSprite.setPosition(RANK_LEFT, RANK_TOP);
		attachChild(rankSprite);
	}
	
	public void setToubatsuNum(){
		SPUtil.getInstance(getBaseActivity());
		// The total is the saved "toubatsu" count, plus the CLEAR_NUM_ARRAY entries for the first
		// `stage` stages, plus the whole array's sum for each earlier loop. For example, stage 2
		// and loopNum 3 give toubatsu + CLEAR_NUM_ARRAY[0] + CLEAR_NUM_ARRAY[1] + 2 × (sum of the
		// array).
		int toubatsuNum = SPUtil.settings.getInt("toubatsu", 0);
		SPUtil.getInstance(getBaseActivity());
		int stage = SPUtil.settings.getInt("stage", 0);
		for(int i = 0; i < stage; i++){
			toubatsuNum += MainScene.CLEAR_NUM_ARRAY[i];
		}
		// loopNum is 1 during the first pass, so only loops before the current one add a
		// whole-array sum.
		if(loopNum > 1){
			int loopToubatsuNum = 0;
			for(int n : MainScene.CLEAR_NUM_ARRAY){
				loopToubatsuNum += n;
			}
			loopToubatsuNum *= loopNum-1;
			toubatsuNum += loopToubatsuNum;
		}
		BitmapFont BFont = new BitmapFont(getBaseActivity().getTextureManager(),
				getBaseActivity().getAssets(), "font/kuro.fnt");
		BFont.load();
		toubatsuText = new Text(TOUBATSU_LEFT,TOUBATSU_TOP,BFont,toubatsuNum+"人",
				20,new TextOptions(HorizontalAlign.CENTER),
				getBaseActivity().getVertexBufferObjectManager());
		// The text is re-centred once its rendered width is known: half the camera width minus
		// half the text width.
		toubatsuText.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2
				-toubatsuText.getWidth()/2, TOUBATSU_TOP);		
		attachChild(toubatsuText);
	}
	
	public void setRestNum(){
		SPUtil.getInstance(getBaseActivity());
		int toubatsuNum = SPUtil.settings.getInt(Hiria.EX_STRING, 0);
		SPUtil.getInstance(getBaseActivity());
		int rank = SPUtil.settings.getInt("level", 1);
		BitmapFont BFont = new BitmapFont(getBaseActivity().getTextureManager(),
				getBaseActivity().getAssets(), "font/kuro.fnt");
		BFont.load();
		// The remaining count is the level-up threshold for the current level minus the saved
		// Hiria.EX_STRING count, with the same 1-based indexing as setRankImage.
		restText = new Text(REST_NUM_LEFT,REST_NUM_TOP,BFont,(Hiria.LEVEL_UP_NUM_ARRAY[rank-1]-toubatsuNum)+"人",
				20,new TextOptions(HorizontalAlign.CENTER),
				getBaseActivity().getVertexBufferObjectManager());
		restText.setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2
				-restText.getWidth()/2, REST_NUM_TOP);
		attachChild(restText);
	}
	
	public void loadLoopNum(){
		SPUtil.getInstance(getBaseActivity());
		// The default of 1 means no earlier loops.
		loopNum = SPUtil.settings.getInt(LOOP_STRING, 1);
	}
	
	public void loadSoundFlg(){
		SPUtil.getInstance(getBaseActivity());
		MainActivity.soundFlg = SPUtil.settings.getBoolean(SOUND_STRING, true);
	}
	
	public void setBackButton(){
		if(backButton != null){
			backButton = null;
		}
		backButton = getBaseActivity().getResourceUtil().getButtonSprite("back.png", "back_p.png");
		backButton.setPosition(BACK_LEFT, BACK_TOP);
		backButton.setTag(BACK_PRESSED);
		backButton.setOnClickListener(this);
		attachChild(backButton);
		registerTouchArea(backButton);
	}
	
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		switch(pButtonSprite.getTag()){
		case BACK_PRESSED:
			// This shows the second-to-last entry of the scene list and then drops the last one,
			// so this scene is expected to be at the end of the list.
			getBaseActivity().getEngine().setScene(getBaseActivity()
					.getSceneArray().get(getBaseActivity().getSceneArray().size()-2));
			getBaseActivity().getSceneArray().remove(getBaseActivity().getSceneArray().size()-1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false leaves every key event unconsumed by this scene.
		return false;
	}

}
