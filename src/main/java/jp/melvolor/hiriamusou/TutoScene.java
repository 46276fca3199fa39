/*
 * Shows a six-page tutorial. page indexes BG_IMAGES, and each next or back press swaps the
 * background. At the first and last pages a button is disabled by unregistering its touch area and
 * dimming it to alpha 0.3, then re-enabled at alpha 1.0. The menu button removes this scene from
 * the activity's stack and shows the scene beneath it.
 */
package jp.melvolor.hiriamusou;

import android.view.KeyEvent;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;

public class TutoScene extends KeyListenScene implements ButtonSprite.OnClickListener {

	/**
	 * Tags stored on the buttons, so that onClick can tell them apart in its switch.
	 */
	private static final int BACK_PRESSED = 1;
	private static final int NEXT_PRESSED = 0;
	private static final int MENU_PRESSED = 2;

	private static final float BACK_LEFT = 5;
	private static final float NEXT_LEFT = 401;
	private static final float MENU_TOP = 705;
	private static final float BUTTON_TOP = 700;

	private static final String[] BG_IMAGES={"tuto1.png","tuto2.png","tuto3.png","tuto4.png","tuto5.png","tuto6.png"};

	private int page;

	private Sprite bgSprite;

	private ButtonSprite backButton,nextButton,menuButton;


	/****************<< コンストラクタ >>******************/
	public TutoScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}
	/******************************************************/

	/**************<< 初期化処理 >>*****************/

	@Override
	public void init() {
		page=0;

		setBackground();

		setButtons();

	}

	/*******************************************/

	@Override
	public void prepareSoundAndMusic() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;

		// Returning false lets MainActivity pop this scene when the back key is pressed.
		return handled;
	}


	/******<< チュートリアルシーン関連 >>******/

	private void setBackground(){
		if(bgSprite != null){
			detachChild(bgSprite);
		}
		bgSprite = getBaseActivity().getResourceUtil().getSprite(BG_IMAGES[page]);
		bgSprite.setPosition(0, 0);
		// On later page changes the background is attached after the buttons, so without z-index
		// -1 and the sort it would cover them.
		bgSprite.setZIndex(-1);
		attachChild(bgSprite);
		sortChildren();
	}
	
	private void setButtons(){

		setNextButton();

		setBackButton();

		setMenuButton();
	}
	private void setNextButton(){
		//次ページボタン
		nextButton = getBaseActivity().getResourceUtil().getButtonSprite("yaji1.png", "yaji1_p.png");
		nextButton.setTag(NEXT_PRESSED);
		nextButton.setPosition(NEXT_LEFT, BUTTON_TOP);
		nextButton.setOnClickListener(this);
		registerTouchArea(nextButton);
		attachChild(nextButton);

	}

	private void setBackButton(){
		//前ページボタン（最初のページでは無効）
		backButton = getBaseActivity().getResourceUtil().getButtonSprite("yaji2.png", "yaji2_p.png");
		backButton.setTag(BACK_PRESSED);
		backButton.setPosition(BACK_LEFT, BUTTON_TOP);
		backButton.setOnClickListener(this);
		// The back button's touch area is not registered here, so it starts disabled on page 0
		// until the first next press.
		backButton.setAlpha(0.3f);
		attachChild(backButton);

	}
	private void setMenuButton(){
		//メニュー戻る
		menuButton = getBaseActivity().getResourceUtil().getButtonSprite("back.png", "back_p.png");
		menuButton.setTag(MENU_PRESSED);
		placeToCenterX(menuButton, MENU_TOP);

		menuButton.setOnClickListener(this);
		registerTouchArea(menuButton);
		attachChild(menuButton);
	}


	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		switch(pButtonSprite.getTag()){
		case NEXT_PRESSED:
			page++;
			setBackground();
			// Next from page 0 to 1 enables back; next from 4 to 5, the last index, disables next,
			// so page never passes 5.
			if(page==1){
				registerTouchArea(backButton);
				backButton.setAlpha(1.0f);
			}else if(page==BG_IMAGES.length-1){
				unregisterTouchArea(nextButton);
				nextButton.setAlpha(0.3f);
			}
			break;
		case BACK_PRESSED:
			page--;
			setBackground();
			if(page==0){
				unregisterTouchArea(backButton);
				backButton.setAlpha(0.3f);
			}else if(page==BG_IMAGES.length-2){
				registerTouchArea(nextButton);
				nextButton.setAlpha(1.0f);
			}
			break;
		case MENU_PRESSED:

			// Same pop as MainActivity's back handling: the scene at size-2 is shown, then the top
			// scene is removed, so at least two scenes must be on the stack.
			getBaseActivity().getEngine().setScene(getBaseActivity()
					.getSceneArray().get(getBaseActivity().getSceneArray().size() - 2));

			getBaseActivity().getSceneArray().remove(
					getBaseActivity().getSceneArray().size() - 1);
			break;
		}
	}

}
