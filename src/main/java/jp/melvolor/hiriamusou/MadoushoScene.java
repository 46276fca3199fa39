/*
 * Shows the book collection one type per page, lets the player pick a book and put it into one of
 * two equipped slots, and saves the choice through Hiria. init builds the background, the Hiria
 * instance, the five book buttons of the current page with lock masks over unowned ones, the two
 * slot buttons, a label and the page arrows. Every button routes to onClick, which tells them
 * apart by the tag set when the button is created. Picking a book enters a selection state: book
 * touch areas are unregistered, and a description with set and cancel buttons stays up until one
 * of those buttons is pressed.
 */
package jp.melvolor.hiriamusou;

import android.util.Log;
import android.view.KeyEvent;

import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.util.HorizontalAlign;

public class MadoushoScene extends KeyListenScene implements ButtonSprite.OnClickListener{
	static final float FRAME_GAP_WIDTH = 10f;
	static final float FRAME_GAP_HEIGHT = 70f;
	static final int BOX_ANI_TIME = 1500;
	static final float BOOK_GAP = 7f;
	static final float YAJIRUSHI_TOP = 50f;
	static final float YAJIRUSHI_H_MARGIN = 5f;
	static final float DESCRIPTION_Y = 100f;
	static final float OUGI1_SET_BUTTON_Y = 410f;
	static final float OUGI2_SET_BUTTON_Y = 470f;
	static final float CANCEL_BUTTON_Y = 530f;
	static final float TEXT_LEFT = 120f;
	static final float TEXT_TOP = 630f;
	static final float USED_HEIGHT = 650f;
	static final float USED_GAP_WIDTH = 100f;
	
	/**
	 * The tags are all distinct (0 and 1 for slots, 2 to 26 for books, 27 to 31 for these), so
	 * onClick needs no other way to identify a button.
	 */
	static final int SETOUGI1_PRESSED = 27;
	static final int SETOUGI2_PRESSED = 28;
	static final int CANCEL_PRESSED = 29;
	static final int PREVIOUS_YAJIRUSHI_PRESSED = 30;
	static final int NEXT_YAJIRUSHI_PRESSED = 31;
	static final int[] USED_PRESSED = {0, 1};
	/**
	 * Row is the page, column is the book position; for example, page 2, position 3 gives tag 15.
	 */
	static final int[][] BOOK_PRESSED =
													{{2, 3, 4, 5, 6},
													{7, 8, 9, 10, 11},
													{12, 13, 14, 15, 16},
													{17, 18, 19, 20, 21},
													{22, 23, 24, 25, 26}};
	static final String[] BG_FILE_NAME_ARRAY = {"bg_madousyo_a.png","bg_madousyo_m.png","bg_madousyo_s.png","bg_madousyo_k.png","bg_madousyo_t.png"};
	static final String[][] BOOK_DESCRIPTION_FILE_ARRAY =
			{{"m_a_1_d.png", "m_a_2_d.png", "m_a_3_d.png", "m_a_4_d.png", "m_a_5_d.png"},
			{"m_m_1_d.png", "m_m_2_d.png", "m_m_4_d.png", "m_m_3_d.png", "m_m_5_d.png"},
			{"m_s_1_d.png", "m_s_2_d.png", "m_s_3_d.png", "m_s_4_d.png", "m_s_5_d.png"},
			{"m_k_1_d.png", "m_k_2_d.png", "m_k_3_d.png", "m_k_4_d.png", "m_k_5_d.png"},
			{"m_t_1_d.png", "m_t_2_d.png", "m_t_3_d.png", "m_t_4_d.png", "m_t_5_d.png"}};
	/**
	 * Centre points of the five book positions; setBooks subtracts half of each sprite's size to
	 * get its top-left corner.
	 */
	static final float[] BOOKS_X_ARRAY = {350, 130, 420, 60, 240};
	static final float[] BOOKS_Y_ARRAY = {530, 530, 330, 330, 190};
	private Sprite bgSprite;
	private Sprite descriptionSprite;
	private Sprite[] blankBooksSprite;
	private ButtonSprite[] bookButtonsArray;
	private ButtonSprite cancelButton;
	private ButtonSprite set1Button;
	private ButtonSprite set2Button;
	private ButtonSprite previousYajirushi;
	private ButtonSprite nextYajirushi;
	/**
	 * Index of the type shown, 0 to 4; it selects the background, the tag row and the image row,
	 * and becomes the type of a picked book.
	 */
	private int page = 0;
	private ButtonSprite[] usedBook = new ButtonSprite[2];
	private boolean[] selectBookFlgArray = new boolean[2];
	private Madousho selectedBook;
	private Hiria hiria;
	/**
	 * True while a picked book's description and buttons are shown; book clicks are ignored until
	 * set or cancel clears it.
	 */
	private boolean selectFlg = false;
	private Text selectedText;
	
	public MadoushoScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	@Override
	public void prepareSoundAndMusic() {

	}

	@Override
	public void init() {
		// setHiria must come before setBooks and setUsedBooks, which read Hiria's collection flags
		// and slots, and setBooks must come before setYajirushi, which reads
		// bookButtonsArray.length.
		setBackGround();
		setHiria();
		setBooks();
		setUsedBooks();
		setSelectedText();
		setYajirushi();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false leaves every key event unconsumed by this scene.
		return false;
	}
	
	public void setHiria(){
		hiria = new Hiria(getBaseActivity());
	}
	
	public void setSelectedText(){
		BitmapFont bitmapFont = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(), "font/shiro.fnt");
		bitmapFont.load();
		// The 20 sets the most characters this Text can ever display; "selected books" uses 14.
		selectedText = new Text(TEXT_LEFT , TEXT_TOP, bitmapFont, "selected books", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		selectedText.setZIndex(1);
		attachChild(this.selectedText);
	}
	
	public void setBackGround(){
		// Runs again on every page change, so the old background is removed before the new one is
		// attached.
		if(bgSprite != null){
			//bgSpriteをデタッチ
			detachChild(bgSprite);
		}
		bgSprite = getBaseActivity().getResourceUtil().getSprite(BG_FILE_NAME_ARRAY[page]);
		bgSprite.setPosition(0, 0);
		bgSprite.setZIndex(0);
		attachChild(bgSprite);
	}
	
	public void setYajirushi(){
		// Arrows are rebuilt on every page change, so the old ones lose their touch areas and are
		// detached first.
		if(this.previousYajirushi != null){
			unregisterTouchArea(this.previousYajirushi);
			detachChild(this.previousYajirushi);
		}
		if(this.nextYajirushi != null){
			unregisterTouchArea(this.nextYajirushi);
			detachChild(this.nextYajirushi);
		}
		this.previousYajirushi = getBaseActivity().getResourceUtil().getButtonSprite("yaji2.png", "yaji2_p.png");
		this.nextYajirushi = getBaseActivity().getResourceUtil().getButtonSprite("yaji1.png", "yaji1_p.png");
		this.previousYajirushi.setPosition(YAJIRUSHI_H_MARGIN, YAJIRUSHI_TOP);
		this.nextYajirushi.setPosition(getBaseActivity().getEngine().getCamera().getWidth() - YAJIRUSHI_H_MARGIN - this.nextYajirushi.getWidth(), YAJIRUSHI_TOP);
		this.previousYajirushi.setZIndex(1);
		this.nextYajirushi.setZIndex(1);
		// On the first page, the previous arrow gets no listener and no touch area and is only
		// dimmed; the next arrow is handled the same way on the last page.
		if(page > 0){
			this.previousYajirushi.setTag(PREVIOUS_YAJIRUSHI_PRESSED);
			this.previousYajirushi.setOnClickListener(this);
			registerTouchArea(this.previousYajirushi);
		}else{
			this.previousYajirushi.setAlpha(0.3f);
		}
		// The last page is taken as bookButtonsArray.length - 1, which is 4 here, matching the
		// five rows of the type tables.
		if(page < bookButtonsArray.length -1){
			this.nextYajirushi.setTag(NEXT_YAJIRUSHI_PRESSED);
			this.nextYajirushi.setOnClickListener(this);
			registerTouchArea(this.nextYajirushi);
		}else{
			this.nextYajirushi.setAlpha(0.3f);
		}
		attachChild(previousYajirushi);
		attachChild(nextYajirushi);
	}
	
	public void setBooks(){
		// Both arrays are allocated once and reused across pages; each page change overwrites
		// their entries.
		if(bookButtonsArray == null){
			bookButtonsArray = new ButtonSprite[Madousho.MINI_FILE_NAME_ARRAY[page].length];
		}
		if(blankBooksSprite == null){
			blankBooksSprite = new Sprite[Madousho.MINI_FILE_NAME_ARRAY[page].length];
		}
 		for(int j = 0; j < Madousho.MINI_FILE_NAME_ARRAY[page].length; j++){
			bookButtonsArray[j] = getBaseActivity().getResourceUtil().getButtonSprite(Madousho.MINI_FILE_NAME_ARRAY[page][j], Madousho.MINI_FILE_NAME_ARRAY[page][j]);
			bookButtonsArray[j].setPosition(BOOKS_X_ARRAY[j]- bookButtonsArray[j].getWidth()/2 , BOOKS_Y_ARRAY[j] - bookButtonsArray[j].getHeight()/2);
			bookButtonsArray[j].setTag(BOOK_PRESSED[page][j]);
			bookButtonsArray[j].setOnClickListener(this);
			bookButtonsArray[j].setZIndex(1);
			registerTouchArea(bookButtonsArray[j]);
			attachChild(bookButtonsArray[j]);
			// Unowned books still get a registered button, so they can be clicked; the mask at z 2
			// only covers them visually.
			if(hiria.madousyoCollectionFlgArray[page][j] == false){
				blankBooksSprite[j] = getBaseActivity().getResourceUtil().getSprite(Madousho.LOCKED_FILE_NAME);
				blankBooksSprite[j].setPosition(BOOKS_X_ARRAY[j]- bookButtonsArray[j].getWidth()/2 , BOOKS_Y_ARRAY[j] - bookButtonsArray[j].getHeight()/2);
				blankBooksSprite[j].setZIndex(2);
				attachChild(blankBooksSprite[j]);
			}
		}
	}
	
	public void detachBooks(){
		// Uses the current page, so the page-change methods call it before changing page to remove
		// the old buttons and masks.
		for(int j = 0; j < Madousho.MINI_FILE_NAME_ARRAY[page].length; j++){
			unregisterTouchArea(bookButtonsArray[j]);
			detachChild(bookButtonsArray[j]);
				if(blankBooksSprite[j] != null){
					detachChild(blankBooksSprite[j]);
				}
		}
	}
	
	public void goNextPage(){
		detachBooks();
		// Rebuild order: the new background, arrows re-evaluated for the new page, then new book
		// buttons. sortChildren is needed because the background at z 0 was just appended after
		// the z 1 label and slots and would otherwise draw over them.
		page++;
		setBackGround();
		setYajirushi();
		setBooks();
		sortChildren();//zIndex順に子を再配置
		}

	public void goPreviousPage(){
		detachBooks();
		// Reachable only when page > 0, because the previous arrow is registered only then.
		page--;
		setBackGround();
		setYajirushi();
		setBooks();
		sortChildren();//zIndex順に子を再配置
		}
	
	public void setUsedBooks(){
		int i;
		for(i = 0; i < usedBook.length; i++){
			// An empty slot shows the blank image; otherwise the slot's own type and grade pick
			// its mini image.
			usedBook[i] = getBaseActivity().getResourceUtil().getButtonSprite(
					(hiria.madoushoArray[i] == null)? Madousho.BLANK_FILE_NAME : Madousho.MINI_FILE_NAME_ARRAY[hiria.madoushoArray[i].type][hiria.madoushoArray[i].grade], 
					(hiria.madoushoArray[i] == null)? Madousho.BLANK_FILE_NAME :Madousho.MINI_FILE_NAME_ARRAY[hiria.madoushoArray[i].type][hiria.madoushoArray[i].grade]);
			usedBook[i].setTag(USED_PRESSED[i]);
			usedBook[i].setOnClickListener(this);
			usedBook[i].setZIndex(1);
		}
		// Slot 0 ends USED_GAP_WIDTH/2 left of the screen centre, and slot 1 starts the same
		// distance right of it; for a 480-wide camera, slot 1's left edge is at 240 + 50 = 290.
		this.usedBook[0].setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2.0f - USED_GAP_WIDTH/2.0f - this.usedBook[0].getWidth(), USED_HEIGHT);
		this.usedBook[1].setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2.0f + USED_GAP_WIDTH/2.0f, USED_HEIGHT);
		for(i = 0; i < usedBook.length; i++){
			registerTouchArea(this.usedBook[i]);
			attachChild(this.usedBook[i]);
		}
	}
	
	public void allowBookSelection(int usedBookId){
		this.selectBookFlgArray[usedBookId] = true;
	}
	
	/**
	 * Swaps the slot's sprite instead of changing its texture. The old button is unregistered and
	 * detached, a new one is built and placed by the same rule as setUsedBooks, and then Hiria's
	 * slot is replaced and saved.
	 */
	public void changeBook(int usedBookId, int type, int grade){
		//元の表示を取り外す
		unregisterTouchArea(this.usedBook[usedBookId]);
		this.usedBook[usedBookId].detachSelf();
		//表示を差し替える
		this.usedBook[usedBookId] = getBaseActivity().getResourceUtil().getButtonSprite(Madousho.MINI_FILE_NAME_ARRAY[type][grade], Madousho.MINI_FILE_NAME_ARRAY[type][grade]);
		if(usedBookId == 0){
			this.usedBook[0].setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2.0f - USED_GAP_WIDTH/2.0f - this.usedBook[0].getWidth(), USED_HEIGHT);
		}else{
			this.usedBook[1].setPosition(getBaseActivity().getEngine().getCamera().getWidth()/2.0f + USED_GAP_WIDTH/2.0f, USED_HEIGHT);
		}
		this.usedBook[usedBookId].setTag(USED_PRESSED[usedBookId]);
		this.usedBook[usedBookId].setOnClickListener(this);
		this.usedBook[usedBookId].setZIndex(1);
		// The new button is attached but not registered as a touch area here.
		this.attachChild(this.usedBook[usedBookId]);
		this.selectBookFlgArray[usedBookId] = false;
		changeHiriaSelectedBooks(usedBookId, type, grade);
	}

	public void changeHiriaSelectedBooks(int usedBookId, int type, int grade){
		// A fresh Madousho replaces whatever the slot held before the save.
		hiria.madoushoArray[usedBookId] = new Madousho(type, grade);
		Log.d("MadoushoScene:changeHiriaSelectedBooks", "type of madousho[" + usedBookId + "] = " + hiria.madoushoArray[usedBookId].type );
		//新しく選んだ魔導書を保存する
		hiria.saveSelectedMadousho(getBaseActivity());
	}
	
	/**
	 * Scans Hiria's slots, skipping empty ones, and returns true as soon as one slot holds the
	 * same type and grade.
	 */
	public boolean isSameBookSelected(int type, int grade) {
		for(int i = 0; i < hiria.madoushoArray.length; i++){
			if(hiria.madoushoArray[i] != null){
				if(type == hiria.madoushoArray[i].type && grade == hiria.madoushoArray[i].grade){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes the description and all three selection buttons from the scene and from touch
	 * handling, undoing animateButtonsAndDescription.
	 */
	public void detachButtonsAndDescription(){
		detachChild(this.descriptionSprite);
		unregisterTouchArea(this.set1Button);
		unregisterTouchArea(this.set2Button);
		unregisterTouchArea(this.cancelButton);
		detachChild(this.set1Button);
		detachChild(this.set2Button);
		detachChild(this.cancelButton);
	}
	
	
	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if(pButtonSprite.getTag() == SETOUGI1_PRESSED){
			// selectedBook is set here, because the set buttons exist only after a book click.
			changeBook(0, selectedBook.type, selectedBook.grade);
			selectFlg = false;
			detachButtonsAndDescription();
			// Restores the book touch areas that unregisterBooks removed when the book was picked.
			registerBooks();
		}else if(pButtonSprite.getTag() == SETOUGI2_PRESSED){
			changeBook(1, selectedBook.type, selectedBook.grade);
			selectFlg = false;
			detachButtonsAndDescription();
			registerBooks();
		}else if(pButtonSprite.getTag() == CANCEL_PRESSED){
			selectFlg = false;
			detachButtonsAndDescription();
			registerBooks();
		}else if(pButtonSprite.getTag() == PREVIOUS_YAJIRUSHI_PRESSED){
			goPreviousPage();
		}else if(pButtonSprite.getTag() == NEXT_YAJIRUSHI_PRESSED){
			goNextPage();
		}else{
			//選択状態でないなら、クリックされた魔導書を特定
			if(selectFlg == false){
				// Only the current page's row is searched; tag 15 on page 2 gives j = 3, so the
				// picked book is type 2, grade 3.
				for(int j = 0; j < BOOK_PRESSED[page].length; j++){
					if(pButtonSprite.getTag() == BOOK_PRESSED[page][j]){
						unregisterBooks();
						//押されたボタンから魔導書を取得
						this.selectedBook = new Madousho(page, j);
						//選択状態へ移行
						this.selectFlg = true;
						//演出開始
						animateButtonsAndDescription(j);
						return;
						}
					}
				}
			}
	}

	public void unregisterBooks(){
		// Covers the same five entries as bookButtonsArray, since every BOOK_PRESSED row has five
		// tags.
		for(int j = 0; j < BOOK_PRESSED[page].length; j++){
			unregisterTouchArea(bookButtonsArray[j]);
		}
	}
	
	public void registerBooks(){
		for(int j = 0; j < BOOK_PRESSED[page].length; j++){
			registerTouchArea(bookButtonsArray[j]);
		}
	}
	
	/**
	 * The grade argument is the clicked column, while the description image comes from
	 * selectedBook, which onClick has just set from the same page and column.
	 */
	public void animateButtonsAndDescription(int grade){
		//表示魔導書をセット
		descriptionSprite = getBaseActivity().getResourceUtil().getSprite(BOOK_DESCRIPTION_FILE_ARRAY[this.selectedBook.type][this.selectedBook.grade]);
		placeToCenterX(descriptionSprite, DESCRIPTION_Y);
		attachChild(descriptionSprite);
		//アニメ
		descriptionSprite.registerEntityModifier(new ScaleModifier(0.5f, 0.0f, 1f));
		//set1ボタンセット
		this.set1Button = getBaseActivity().getResourceUtil().getButtonSprite("set_ougi1.png", "set_ougi1_p.png");
		this.set1Button.setTag(SETOUGI1_PRESSED);
		placeToCenterX(set1Button, OUGI1_SET_BUTTON_Y);
		//同一対象の魔導書の登録を避ける、所持していないものの登録を避ける
		if(hiria.madousyoCollectionFlgArray[page][grade] == false ||
				(hiria.madoushoArray[0] != null && hiria.madoushoArray[0].type == page && hiria.madoushoArray[0].grade == grade)||
				(hiria.madoushoArray[1] != null && hiria.madoushoArray[1].type == page && hiria.madoushoArray[1].grade == grade)){
			
			this.set1Button.setAlpha(0.3f);
		}else{
			this.set1Button.setOnClickListener(this);
			registerTouchArea(set1Button);		
		}
		attachChild(this.set1Button);
		//set2ボタンセット
		this.set2Button = getBaseActivity().getResourceUtil().getButtonSprite("set_ougi2.png", "set_ougi2_p.png");
		this.set2Button.setTag(SETOUGI2_PRESSED);
		placeToCenterX(set2Button, OUGI2_SET_BUTTON_Y);
		//同一対象の魔導書の登録を避ける
		if(hiria.madousyoCollectionFlgArray[page][grade] == false ||
				(hiria.madoushoArray[0] != null && hiria.madoushoArray[0].type == page && hiria.madoushoArray[0].grade == grade)||
				(hiria.madoushoArray[1] != null && hiria.madoushoArray[1].type == page && hiria.madoushoArray[1].grade == grade)){
			
			this.set2Button.setAlpha(0.3f);
		}else{
			this.set2Button.setOnClickListener(this);
			registerTouchArea(set2Button);
		}
		attachChild(this.set2Button);
		//取り消しボタンセット
		this.cancelButton = getBaseActivity().getResourceUtil().getButtonSprite("cancel.png", "cancel_p.png");
		this.cancelButton.setTag(CANCEL_PRESSED);
		placeToCenterX(cancelButton, CANCEL_BUTTON_Y);
		// Cancel is always live, so the selection state can always be left.
		cancelButton.setOnClickListener(this);
		attachChild(cancelButton);
		registerTouchArea(this.cancelButton);
	}
}
