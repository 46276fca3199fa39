/*
 * Runs the main play screen. Here waiting riajyu pile up on timers and are defeated by the
 * toubatsu button, by a summoned helper, or by the ougi of two madousho slots. init builds
 * sprites, texts and buttons and registers repeating TimerHandlers. onClick either kills at once
 * or starts a chain of one-shot handlers that play an effect, call ougi for the slot in
 * currentOugiId and re-enable the buttons. riajyuNum counts every waiting riajyu, while
 * Riajyu.list holds only those drawn on screen; the kill methods move defeated ones from that list
 * into Riajyu.deadList. In normal mode score, waiting count, stage, gauges and running effects are
 * written through SPUtil so a restart resumes them, and time attack times how long the defeat
 * target takes and sends that time to RankPark.
 */
package jp.melvolor.hiriamusou;

import android.opengl.GLES20;
import android.util.Log;
import android.view.KeyEvent;

import com.rankpark.RankPark;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.util.HorizontalAlign;

public class MainScene extends KeyListenScene implements ButtonSprite.OnClickListener{

	static final String BG_FILENAME = "bg_tobatsu.png";
	static final String CLEAR_SPRITE_FILE = "end.png";
	/**
	 * Preference key for the wall-clock time that currentTimeHandler writes every second.
	 * loadRiajyuNum reads it back to credit riajyu that would have spawned while the game was
	 * closed.
	 */
	static final String CURRENT_TIME_STRING = "current_time"; 

	
	private Sprite bgSprite;
	private Sprite toubatsuBackSprite;
	private Sprite clearSprite;
	private Sprite levelSprite;
	private Sprite oldLevelSprite;
	/**
	 * Wallet sprites flying from a defeated riajyu to walletButton, oldest first.
	 * walletDetachHandler drops them from the front once they have landed.
	 */
	private ArrayList<Sprite> flyingWalletList = new ArrayList<Sprite>();
	private Hiria hiria;
	private Text scoreText;
	private Text riajyuText;
	private Text timeText;
	private Text walletText;
	private Text gettingExText;
	private Rectangle tlRect;
	private ButtonSprite toubatsuButton;
	/**
	 * Arrays here hold two slots, and index i means the same slot in hiria's madoushoArray and
	 * flag arrays, in the gauges, the permission flags, the effect sprite lists and the summon
	 * timers.
	 */
	private ButtonSprite[] ougiButtonArray = new ButtonSprite[2];
	private ButtonSprite startButton;
	private ButtonSprite walletButton;
	private ButtonSprite timeAttackBackButton;
	/**
	 * Press time of each slot's ougi, stamped in onClick.
	 */
	private long[] hiriaOugiAnimeTimeArray = new long[2];
	/**
	 * Per-slot effect sprites built by setOugiBombSprite. An entry stays null when its slot has no
	 * madousho, and the list is empty for a type or grade that gets no sprites.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<AnimatedSprite>[] attackAnimeSpriteListArray = new ArrayList[2];
	private AnimatedSprite deamonKakushiSprite;
	private AnimatedSprite tokushuKakushiSprite;
	private AnimatedSprite attackOugiBombSprite;
	/**
	 * Mirrors whether each ougi button's touch area is registered, so checkOugiPermission and
	 * unregisterButtons register or unregister it at most once and keep its alpha in step.
	 */
	private boolean[] ougiPermissionFlgArray = new boolean[2];
	/**
	 * Same for toubatsuButton. checkOugiPermission also requires it, so ougi buttons cannot be
	 * enabled while toubatsu is locked.
	 */
	private boolean toubatsuPermissionFlg;
	private Gage[] ougiGageArray = new Gage[2];
	/**
	 * Periodic kill timers of the summon ougi, created on first use per slot and then reused.
	 */
	private TimerHandler[] shoukanToubatsuHandlerArray = new TimerHandler[2];
	
	/**
	 * Time-attack start in epoch milliseconds; zero until startTime.
	 */
	private long startTime;
	/**
	 * Elapsed time-attack milliseconds, as last shown in timeText and later sent as the score.
	 */
	private long time;
	/**
	 * Either TOU_MODE or TIME_ATTACK_MODE. The constructor sets it before init, which branches on
	 * it throughout.
	 */
	private int mode;
	/**
	 * True only between startTime and showResult in time attack. While it is false in that mode,
	 * ougiTimeHandler neither fills nor drains gauges, and the attack and magic detach handlers
	 * leave toubatsu locked.
	 */
	private boolean timeStartFlg;
	/**
	 * Riajyu defeated in the current stage, or in the whole run in time attack. goNextStage and
	 * gameOver reset it to 0.
	 */
	private int currentScore;
	
	/**
	 * Index of the first tweet image shown, kept between 0 and 11, so the image indexes read in
	 * initializeTweets and refreshTweet stay at most 14.
	 */
	private int tweetProgress;
	/**
	 * Kills per tweet step, CLEAR_NUM_ARRAY[stage] / 12, e.g. 1000 / 12 = 83 on stage 0. The
	 * smallest clear count of 1000 keeps it above zero for the divisions in changeScore and
	 * changeScoreText.
	 */
	private int tweetRefreshNum;
	/**
	 * Divisor of the spawn interval. tokusyuOugi multiplies it by the grade's factor, and
	 * ougiTimeHandler divides by the same factor when the effect ends, which undoes the change.
	 */
	private float speedRate = 1;
	/**
	 * Passed to each new Riajyu. Tokusyu changes it in the same way as speedRate.
	 */
	private float dropRate = 1;
	/**
	 * Index into the per-stage arrays, 0 to 7. Reaching the clear count on stage 7 ends the run
	 * through gameOver instead of goNextStage.
	 */
	private int stage = 0;
	/**
	 * Every riajyu still waiting, including those drawn on screen. Riajyu.list.size() does not
	 * exceed it, and the excess has no sprite yet.
	 */
	private int riajyuNum;
	/**
	 * Slot of the ougi in progress. The chained handlers read it when they fire, which is why
	 * onClick locks every button before setting it.
	 */
	private int currentOugiId;
	/**
	 * Number of runs. It starts at 1 when nothing is saved, and gameOver adds one.
	 */
	private int loop;
	/**
	 * Epoch milliseconds of the last refreshGettingExSprite call.
	 */
	private long gettingExTimer;
	private long currentTime;

	/**
	 * Loaded in prepareSoundAndMusic. Each is played only when MainActivity.soundFlg is set.
	 */
	private Sound toubatsuSound;
	private Sound attackSound;
	private Sound kyoukaSound;
	private Sound syokanSound;
	private Sound tokusyuSound;
	private Sound magicSound;

	
	/**
	 * Values of mode.
	 */
	static final int TIME_ATTACK_MODE = 1;
	static final int TOU_MODE = 0;

	/**
	 * Button tags read by onClick's switch. The two ougi tags in OUGI_PRESSED fall to its default
	 * branch, which matches them by slot.
	 */
	static final int START_PRESSED = 1;
	static final int TIME_ATTACK_BACK_PRESSED = 5;
	static final int WALLET_PRESSED = 4;
	static final int TOUBATSU_PRESSED = 0;

	
	static final int OUGI_PRESSED[] = {2, 3};
	/**
	 * Preference keys, one per slot. saveOugiProgresses and loadOugiProgresses both read these
	 * same arrays, so writer and reader use the same keys.
	 */
	static final String OUGI_PROGRESS_STRING_ARRAY[] = {"ougi0", "ougi1"};
	static final String KYOUKA_OUGI_FLG_STRING_ARRAY[] = {"kyouka_flg0", "kyouka_flg1"};
	static final String SYOUKAN_OUGI_FLG_STRING_ARRAY[] = {"syoukan_flg0", "soyukan_flg1"};
	static final String TOKUSYU_OUGI_FLG_STRING_ARRAY[] = {"tokusyu_flg0", "tokusyu_flg1"};
	
	static final float LEVEL_LEFT = 20;
	static final float LEVEL_TOP = 40;
	static final float STAGE_LEFT = 250;
	static final float STAGE_TOP = 60;
	static final float[] OUGI_PENALTY_TIME = {0.9f, 0.9f, 0.9f, 0.9f, 0.9f};
	static final float CHARGED_RIAJYU_LEFT = 20;
	static final float CHARGED_RIAJYU_TOP = 130;
	static final float REST_RIAJYU_LEFT = 20;
	static final float REST_RIAJYU_TOP = 95;
	static final float WALLET_LEFT = 370;
	static final float WALLET_TOP = 10;
	static final float WALLET_TEXT_LEFT = 420;
	static final float WALLET_TEXT_TOP = 20;
	
	static final float GAGE_HEIGHT = 89;
	static final float GAGES_TOP = 620;
	/**
	 * A negative gap makes the two gauge frames overlap. With camera width W and frame width F,
	 * slot 0 sits at W/2 − F + 15 and slot 1 at W/2 − 15, so they overlap by 30 px around the
	 * centre.
	 */
	static final float GAGES_GAP = -30;
	static final float TL_HEIGHT = 300;
	static final float TL_TOP = 320;
	/**
	 * Base Y of the kill-count text, 220. The bounce in refreshGettingExSprite returns it here.
	 */
	static final float GETTING_EX_HEIGHT = 100 + 100 + 20;
	/**
	 * Length of that bounce in seconds. It is also the delay after which isGettingExFinished lets
	 * the handlers hide the text.
	 */
	static final float GETTING_EX_TIME = 0.3f;
	/**
	 * A defeated riajyu's sprite is detached once its Y goes above −100, off the top of the
	 * screen.
	 */
	static final float DETACH_BORDER = -100;
	static final float DEAMON_KAKUSHI_Y = 220;
	static final float TOKUSHU_KAKUSHI_X = 45;
	
	/**
	 * Gauge fill images indexed by madousho type, in the order given in the type list below.
	 */
	static final String[] GAGE_CONTENT_FILENAME_ARRAY = {"redline.jpg", "blueline.jpg", "greenline.jpg", "yellowline.jpg", "purpleline.jpg"};
	static final String MAGIC_SOUND_FILE = "magic.mp3";
	static final String KYOUKA_SOUND_FILE = "kyouka.mp3";
	static final String TOKUSYU_SOUND_FILE = "tokusyu.mp3";
	static final String SYOUKAN_SOUND_FILE = "syokan.mp3";
	static final String ATTACK_SOUND_FILE = "kougeki.mp3";
	static final String TOUBATSU_SOUND_FILE = "normal.mp3";
	
	/**
	 * Indexed by hiria.level − 1, so levels 1 to 16 have images.
	 */
	static final String[] RANK_FILE_NAME_ARRAY = {"rank1.png", "rank2.png", "rank3.png", "rank4.png", "rank5.png", "rank6.png", "rank7.png",
													"rank8.png", "rank9.png", "rank10.png", "rank11.png", "rank12.png", "rank13.png", "rank14.png", "rank15.png", "rank16.png"};
	
	/**
	 * Kills needed to clear each stage. Its length of 8 matches TOUBATSU_BG_ARRAY, whose last
	 * index marks the final stage.
	 */
	static final int[] CLEAR_NUM_ARRAY = {1000, 3000, 6000, 15000, 15000, 20000, 20000, 20000};
	/**
	 * Columns and rows of the magic sprite sheets. Grades 0 to 2 use entries 0 to 2, grade 3 uses
	 * entries 3 and 4 for its two sheets, and grade 4 uses entry 5.
	 */
	static final int[] MAGIC_OUGI_ANIME_COLUMN_ARRAY = {1, 1, 7, 8, 7, 1};
	static final int[] MAGIC_OUGI_ANIME_ROW_ARRAY = {9, 7, 1, 1, 1, 16};
	static final String[] TOUBATSU_BG_ARRAY = {"bg_tobatsu_1.png"  , "bg_tobatsu_2.png", "bg_tobatsu_3.png", "bg_tobatsu_4.png",
											"bg_tobatsu_5.png", "bg_tobatsu_6.png", "bg_tobatsu_7.png", "bg_tobatsu_8.png"};
	/**
	 * Z of each slot's summon. Slot 1 draws above slot 0, and both draw between the riajyu and
	 * hiria.
	 */
	static final int[] SYOUKAN_Z_INDEX_ARRAY = {-5, -4};
	
	static final String TOUBATSU_STRING = "toubatsu";
	static final String RIAJYU_NUM_STRING = "riajyu";
	static final String STAGE_STRING = "stage";
	static final String TL_PROGRESS_STRING = "tl_progress";
	
	/**
	 * sortChildren draws lower Z first. The stage background at −9 is at the back, then riajyu at
	 * −6, summons at −5 and −4, hiria at −3, the hiding effects at −2 and bgSprite at −1. Sprites
	 * with no Z set stay at 0, and texts at 2 draw in front.
	 */
	static final int BACK_Z_INDEX = -1;
	static final int TOUBATSU_BACK_Z_INDEX = -9;
	static final int HIRIA_Z_INDEX = -3;
	static final int RIAJYU_Z_INDEX = -6;
	static final int TEXT_Z_INDEX = 2;
	static final int OUGI_Z_INDEX = -2;
	static final int DEAMON_KAKUSHI_Z = -2;
	static final int TOKUSHU_KAKUSHI_Z = -2;

	//attack : 0, magic : 1, syokan : 2, kyouka : 3, tokusyu : 4
	
	static final int TOKUSHU_KAKUSHI_ANINUM = 10;
	/**
	 * Frame counts of the sheets. The hiding effects are one row of 10 or 11 frames, the attack
	 * effect is 5 × 6 = 30 frames, and the bomb is one column of 9.
	 */
	static final int DEAMON_KAKUSHI_ANINUM = 11;
	static final int ATTACK_OUGI_ANIME_ANINUM = 30;
	static final int ATTACK_OUGI_BOMB_ANINUM = 9;
	/**
	 * Milliseconds per frame for most sprite animations. OUGI_ANITIME is used for hiria's own ougi
	 * pose.
	 */
	static final int ANI_TIME = 50;
	static final int OUGI_ANITIME = 100;
	
	/**
	 * Registered only by startTime and removed by stopTime, so the clock runs only while time
	 * attack is in progress. It also hides the kill text, as gettingExDetachHandler does.
	 */
	public TimerHandler timeAttackUpdateHandler = new TimerHandler(0.1f, true, new ITimerCallback(){

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			refreshTime();
			if(gettingExText != null){
				if(isGettingExFinished()){
					gettingExText.setAlpha(0);
				}
			}
		}
	});
	
	/**
	 * Registered in init for both modes. Every 0.1 s it hides the kill text once 0.3 s have passed
	 * since the last refresh.
	 */
	public TimerHandler gettingExDetachHandler = new TimerHandler(0.1f, true, new ITimerCallback(){

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			if(gettingExText != null){
				if(isGettingExFinished()){
					gettingExText.setAlpha(0);
				}
			}
		}
	});
	
	/**
	 * First step of the attack ougi: 0.8 s after the press it shows the slot's effect sprites and
	 * plays them once. Each step removes itself and registers the next, so these repeating
	 * handlers fire once per press.
	 */
	public TimerHandler attackOugiAnimeHandler = new TimerHandler(0.8f, true, new ITimerCallback(){

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			for(AnimatedSprite attackAnimeSprite : attackAnimeSpriteListArray[currentOugiId]){
				attackAnimeSprite.setAlpha(1);
				attackAnimeSprite.animate(ANI_TIME, false);
			}
			unregisterUpdateHandler(pTimerHandler);
			registerUpdateHandler(attackOugiBombHandler);
		}
	});
	
	/**
	 * 1.5 s later the effects hide, the bomb plays and ougi applies the kills. Clearing
	 * attackFlgArray lets checkOugiPermission enable the slot again once its gauge is full.
	 */
	public TimerHandler attackOugiBombHandler = new TimerHandler(1.5f, true, new ITimerCallback(){

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {

			for(AnimatedSprite attackAnimeSprite : attackAnimeSpriteListArray[currentOugiId]){
				attackAnimeSprite.setAlpha(0);
			}
			
			attackOugiBombSprite.setAlpha(1);
			attackOugiBombSprite.animate(ANI_TIME, false);
			ougi(currentOugiId);
			setRiajyuXGaps();
			hiria.attackFlgArray[currentOugiId] = false;
			unregisterUpdateHandler(pTimerHandler);
			registerUpdateHandler(attackOugiBombDetachHandler);
		}
	});
	
	/**
	 * Last step, 0.45 s later. Toubatsu is enabled again unless time attack is waiting to start or
	 * has ended. Hiria then takes the look of an effect that is still running, slot 0 first, or
	 * else the plain sprite.
	 */
	public TimerHandler attackOugiBombDetachHandler = new TimerHandler(0.45f, true, new ITimerCallback(){

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			if(mode != TIME_ATTACK_MODE || timeStartFlg){
				registerTouchArea(toubatsuButton);
				toubatsuPermissionFlg = true;
				toubatsuButton.setAlpha(1);
			}
			attackOugiBombSprite.setAlpha(0);
			if(hiria.kyoukaFlgArray[0] || hiria.tokushuFlgArray[0] || hiria.shoukanFlgArray[0]){
				setHiriaOugiSprite(0);
				Log.d("setOugiSprite3", "setOugiSprite3");
			}
			else if(hiria.kyoukaFlgArray[1] || hiria.tokushuFlgArray[1] || hiria.shoukanFlgArray[1]){
				setHiriaOugiSprite(1);
				Log.d("setOugiSprite4", "setOugiSprite4");
			}
			else{
				removeHiriaOugiSprite();
				Log.d("removeOugiSprite0", "removeOugiSprite0");
			}
			unregisterUpdateHandler(pTimerHandler);
		}
	});
	
	/**
	 * Magic has two steps and applies its kills 0.8 s after the press, at the same moment its
	 * effect starts.
	 */
	public TimerHandler magicOugiAnimeHandler = new TimerHandler(0.8f, true, new ITimerCallback(){
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			for(AnimatedSprite attackAnimeSprite : attackAnimeSpriteListArray[currentOugiId]){
				attackAnimeSprite.setAlpha(1);
				// Integer frame time that spreads the sheet over about 600 ms. A 1 × 9 sheet gets
				// 600 / 9 = 66 ms per frame, so its 9 frames last 594 ms.
				attackAnimeSprite.animate(600 / attackAnimeSprite.getTileCount(), false);
			}
			ougi(currentOugiId);
			setRiajyuXGaps();
			unregisterUpdateHandler(pTimerHandler);
			registerUpdateHandler(magicOugiAnimeDetachHandler);
		}
	});
	
	/**
	 * 0.6 s later it hides the effects and clears the magic flag. The toubatsu and sprite rules
	 * match attackOugiBombDetachHandler.
	 */
	public TimerHandler magicOugiAnimeDetachHandler = new TimerHandler(0.6f, true, new ITimerCallback(){

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			if(mode != TIME_ATTACK_MODE || timeStartFlg){
				registerTouchArea(toubatsuButton);
				toubatsuPermissionFlg = true;
				toubatsuButton.setAlpha(1);
			}
			for(AnimatedSprite attackAnimeSprite : attackAnimeSpriteListArray[currentOugiId]){
				attackAnimeSprite.setAlpha(0);
				hiria.magicFlgArray[currentOugiId] = false;
			}
			if(hiria.kyoukaFlgArray[0] || hiria.tokushuFlgArray[0] || hiria.shoukanFlgArray[0]){
				setHiriaOugiSprite(0);
				Log.d("setOugiSprite3", "setOugiSprite3");
			}
			else if(hiria.kyoukaFlgArray[1] || hiria.tokushuFlgArray[1] || hiria.shoukanFlgArray[1]){
				setHiriaOugiSprite(1);
				Log.d("setOugiSprite4", "setOugiSprite4");
			}
			else{
				removeHiriaOugiSprite();
				Log.d("removeOugiSprite0", "removeOugiSprite0");
			}
			unregisterUpdateHandler(pTimerHandler);
		}
	});
	
	/**
	 * 0.8 s after a kyouka press it starts the effect, switches hiria's sprite and enables
	 * toubatsu in both modes. The ougi buttons come back through checkOugiPermission once a gauge
	 * is full. The shoukan and tokusyu handlers below do the same for their types.
	 */
	public TimerHandler kyoukaOugiStartHandler = new TimerHandler(0.8f, true, new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			ougi(currentOugiId);
			setHiriaOugiSprite(currentOugiId);
			registerTouchArea(toubatsuButton);
			toubatsuPermissionFlg = true;
			toubatsuButton.setAlpha(1);
			unregisterUpdateHandler(pTimerHandler);
		}
	});
	
	public TimerHandler shoukanOugiStartHandler = new TimerHandler(0.8f, true, new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			ougi(currentOugiId);
			setHiriaOugiSprite(currentOugiId);
			registerTouchArea(toubatsuButton);
			toubatsuPermissionFlg = true;
			toubatsuButton.setAlpha(1);
			unregisterUpdateHandler(pTimerHandler);
		}
	});
	
	public TimerHandler tokusyuOugiStartHandler = new TimerHandler(0.8f, true, new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			ougi(currentOugiId);
			setHiriaOugiSprite(currentOugiId);
			registerTouchArea(toubatsuButton);
			toubatsuPermissionFlg = true;
			toubatsuButton.setAlpha(1);
			unregisterUpdateHandler(pTimerHandler);
		}
		
	});
	
	/**
	 * Spawns one waiting riajyu per tick while isRiajyuReady allows it. In normal mode it also
	 * saves the counts so a restart resumes them. It is built before the stage is loaded, so init
	 * and goNextStage replace it through changeRiajyuSetSpeed with one for the stage.
	 */
	public TimerHandler riajyuSetHandler = new TimerHandler(Riajyu.appearanceSecArray[stage] / speedRate, true, new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			if(isRiajyuReady()){
				setNewRiajyu();
				setRiajyuXGaps();
				if(mode != TIME_ATTACK_MODE){
					saveToubatsuAndRiajyuNum();
				}
			}
		}
	});

	
	/**
	 * deadList is in defeat order and only its head is checked, so a sprite waits until every
	 * earlier one has passed the border.
	 */
	public TimerHandler riajyuDetachHandler = new TimerHandler(0.2f, true, new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			while(Riajyu.deadList.size() > 0 && Riajyu.deadList.get(0).sprite.getY() < DETACH_BORDER){
				Riajyu.deadList.get(0).sprite.detachSelf();
				Riajyu.deadList.remove(0);
			}	
		}
	});
	
	/**
	 * MoveModifier ends exactly on walletButton's Y, so the equality holds once a wallet's 0.5 s
	 * flight is over. Like riajyuDetachHandler, it stops at the first wallet still in flight.
	 */
	public TimerHandler walletDetachHandler = new TimerHandler(1f, true, new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			while(flyingWalletList.size() > 0 && flyingWalletList.get(0).getY() == walletButton.getY()){
				flyingWalletList.get(0).detachSelf();
				flyingWalletList.remove(0);
			}	
		}
	});
	
	/**
	 * Runs every 0.2 s for each equipped slot. It drains the gauge of a running kyouka, tokusyu or
	 * shoukan and ends that effect at the bottom; otherwise it fills the gauge. In time attack it
	 * does nothing before the clock starts and after the result.
	 */
	public TimerHandler ougiTimeHandler = new TimerHandler(0.2f, true, new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			if(mode != TIME_ATTACK_MODE || timeStartFlg){
				for(int i = 0; i < ougiGageArray.length; i++){
					if(hiria.madoushoArray[i] != null){
						if(hiria.madoushoArray[i].type == Madousho.KYOUKA && hiria.kyoukaFlgArray[i]){
							// The compound assignment writes the new value into the gauge and
							// passes it on. Each tick removes max / (KYOUKA_TIME × 10), so the
							// gauge empties in KYOUKA_TIME × 10 ticks: with a time of 30, 300
							// ticks of 0.2 s, or 60 s.
							ougiGageArray[i].changeValue(ougiGageArray[i].value -= (ougiGageArray[i].max / (Madousho.KYOUKA_TIME[hiria.madoushoArray[i].grade] * 10.0f)));
							if(ougiGageArray[i].isMin()){
								hiria.kyoukaFlgArray[i] = false;
								// Takes back the bonus that kyoukaOugi added to the kills per
								// toubatsu press.
								hiria.toubatsuNum -= Madousho.KYOUKA_TOUBATSU_NUM[hiria.madoushoArray[i].grade];
								// If the other slot shows no kyouka or tokusyu, hiria goes back to
								// the plain sprite. Otherwise it takes the other slot's look.
								if(isHiriaNotOugi(i)){
									removeHiriaOugiSprite();
									Log.d("removeOugiSprite1", "removeOugiSprite1");
								}
								else{
									if(i == 0){
										setHiriaOugiSprite(1);
										Log.d("setOugiSprite10", "setOugiSprite10");
									}
									else{
										setHiriaOugiSprite(0);
										Log.d("setOugiSprite5", "setOugiSprite5");
									}
								}
							}
						}
						else if(hiria.madoushoArray[i].type == Madousho.TOKUSYU && hiria.tokushuFlgArray[i]){
							// Drains in the same way as the kyouka branch. When it empties, the
							// rates are divided back and the spawn handler is rebuilt.
							ougiGageArray[i].changeValue(ougiGageArray[i].value -= (ougiGageArray[i].max / (Madousho.KYOUKA_TIME[hiria.madoushoArray[i].grade] * 10.0f)));
							if(ougiGageArray[i].isMin()){
								hiria.tokushuFlgArray[i] = false;
								// Undoes the factor tokusyuOugi multiplied in. With a factor of
								// 1.5, 1.0 × 1.5 = 1.5 at the start and 1.5 / 1.5 = 1.0 here.
								dropRate = dropRate / Madousho.TOKUSYU_RATE[hiria.madoushoArray[i].grade][Madousho.DROP];
								speedRate = speedRate / Madousho.TOKUSYU_RATE[hiria.madoushoArray[i].grade][Madousho.SYOUKAN];
												
								// The spawn interval is fixed when the handler is built, so a new
								// one is needed for the new speedRate.
								changeRiajyuSetSpeed();
								Log.d("ougiTimeHandler", "changeRiajyuSetSpeed");
								
								if(isHiriaNotOugi(i)){
									removeHiriaOugiSprite();
									Log.d("removeOugiSprite2", "removeOugiSprite2");
								}
								else{
									if(i == 0){
										setHiriaOugiSprite(1);
										Log.d("setOugiSprite6", "setOugiSprite6");
									}
									else{
										setHiriaOugiSprite(0);
										Log.d("setOugiSprite7", "setOugiSprite7");
									}
								}
							}
						}
						else if(hiria.madoushoArray[i].type == Madousho.SHOUKAN && hiria.shoukanFlgArray[i]){
							// Drains over SYOUKAN_TIME × 10 ticks. At the bottom the summon's kill
							// timer is stopped and its sprite removed.
							ougiGageArray[i].changeValue(ougiGageArray[i].value -= (ougiGageArray[i].max / (Madousho.SYOUKAN_TIME[hiria.madoushoArray[i].grade] * 10.0f)));
							if(ougiGageArray[i].isMin()){
								hiria.shoukanFlgArray[i] = false;
								removeShoukanSprite(i);
							}
						}
						else{
							// Each tick adds one tenth of the type's per-second figure; a figure
							// of 5 adds 0.5 per 0.2 s tick, or 2.5 per second. This branch also
							// runs while an attack or magic ougi is still animating.
							ougiGageArray[i].changeValue(ougiGageArray[i].value += (Madousho.GAGE_INCREASE_PER_SEC[hiria.madoushoArray[i].type] / 10.0f));
						}
						// Runs every tick, so an ougi button is enabled as soon as its gauge fills
						// and disabled once the gauge drops.
						checkOugiPermission();							
						if(mode != TIME_ATTACK_MODE){
							// Saves gauges and flags five times a second in normal mode, so a
							// restart restores them.
							saveOugiProgresses();
						}
					}
				}
			}
		}
	});
	
	/**
	 * Saves the current time each second for getPreviousTime to read on the next launch. The log
	 * line prints the scene's child count.
	 */
	public TimerHandler currentTimeHandler = new TimerHandler(1, true, new ITimerCallback() {
		
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			currentTime = System.currentTimeMillis();
			saveCurrentTime();
			Log.d("child", "child : " + getChildCount());
		}
	});
	
	public MainScene(MultiSceneActivity baseActivity, int selectedMode){
		super(baseActivity);
		// mode must be set before init.
		mode = selectedMode;
		init();
	}
	
	/**
	 * The order matters. stage must be loaded before the background and tweets. hiria must exist
	 * before the gages, which read madoushoArray. The gages must exist before setOugiButton checks
	 * isMax. setScoreText loads currentScore, which setRiajyu's clamp and initializeTweets depend
	 * on. hiria.sprite must be placed before setGettingExSprite reads its X. The base rates and
	 * the spawn handler come before the gages, whose resumed tokusyu multiplies the rates and
	 * replaces the handler.
	 */
	@Override
	public void init(){
		loadStage();
		loadLoop();
		
		setBackGround();
		setHiria();
		setRiajyuSetSpeed();
		setRiajyuDrop();
		// Builds the spawn handler for the loaded stage. Time attack has no timed spawning, so there
		// riajyu come only from the refills after each kill.
		changeRiajyuSetSpeed();
		setOugiGages();
		setScoreText();
		setLevelImage();
		setRiajyu();
		setToubatsuButton();
		setOugiButton();
		setOugiBombSprite();
		initializeTweets();
		setGettingExSprite();
		setWalletText();
		setWalletButton();
		
		registerUpdateHandler(gettingExDetachHandler);
		registerUpdateHandler(riajyuDetachHandler);
		registerUpdateHandler(ougiTimeHandler);
		registerUpdateHandler(walletDetachHandler);
		registerUpdateHandler(currentTimeHandler);
		
		
		if(mode == TIME_ATTACK_MODE){
			setTimeText();
			setStartButton();
		}
		else{
			setRiajyuText();
		}		
	
	}

	/**
	 * Each text loads its own copy of the bitmap font. The Text capacity of 20 characters bounds
	 * the later setText calls from getWallet.
	 */
	public void setWalletText() {
			BitmapFont bitmapFont = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(), "font/shiro.fnt");
			bitmapFont.load();
			walletText = new Text(WALLET_TEXT_LEFT, WALLET_TEXT_TOP, bitmapFont,
				Integer.toString(hiria.wallet), 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
				walletText.setZIndex(TEXT_Z_INDEX);
			   	attachChild(walletText);
			   	sortChildren();
		}
		
		/**
		 * The wallet button is both a tap target and the landing point for animateWallet. Its tag
		 * matches no case in onClick and no ougi tag, so a tap changes nothing.
		 */
		public void setWalletButton() {
		   	walletButton = getBaseActivity().getResourceUtil().getButtonSprite("saifu.png", "saifu.png");
		   	walletButton.setPosition(WALLET_LEFT, WALLET_TOP);
		   	walletButton.setTag(WALLET_PRESSED);
		   	walletButton.setOnClickListener(this);
		   	walletButton.setZIndex(TEXT_Z_INDEX);
		   	attachChild(walletButton);
		   	sortChildren();
		   	registerTouchArea(walletButton);
		}

		/**
		 * The base rates are reset before setOugiGages, because resuming a saved tokusyu
		 * multiplies them.
		 */
		public void setRiajyuSetSpeed() {
			speedRate = 1;
		}

		public void setRiajyuDrop() {
			dropRate = 1;
		}

		/**
		 * Creates both gauges, even for an empty slot, whose fill uses the first image. In normal
		 * mode the saved values and effects are then restored; in time attack the equipped gauges
		 * start full.
		 */
		public void setOugiGages() {
			
			for(int i = 0; i < ougiGageArray.length; i++){
				if(hiria.madoushoArray[i] != null){
					ougiGageArray[i] = new Gage("gage" + (i + 1) + ".png", GAGE_CONTENT_FILENAME_ARRAY[hiria.madoushoArray[i].type], 38, 46, 0, 100, this);
				}
				else{
					ougiGageArray[i] = new Gage("gage" + (i + 1) + ".png", GAGE_CONTENT_FILENAME_ARRAY[0], 38, 46, 0, 100, this);
				}
				// Slot 0 lies left of the centre and slot 1 right of it, overlapping as worked out
				// at GAGES_GAP.
				ougiGageArray[i].setPosition((getBaseActivity().getEngine().getCamera().getWidth() / 2)
											- (ougiGageArray[i].frameSprite.getWidth() + (GAGES_GAP / 2))
											+ (ougiGageArray[i].frameSprite.getWidth() + GAGES_GAP) * i, GAGES_TOP);
				ougiGageArray[i].attach();
			}
	
			if(mode != TIME_ATTACK_MODE){
				loadOugiProgresses();
			}
			else{
				setTimeAttackGageProgress();
			}
			
		}

		/**
		 * Only equipped slots are filled; an empty slot's gauge is left as built.
		 */
		public void setTimeAttackGageProgress() {
			
			for(int i = 0; i < ougiGageArray.length; i++){
				if(hiria.madoushoArray[i] != null){
					ougiGageArray[i].changeValue(ougiGageArray[i].max);
				}
			}
		}

		/**
		 * Uses the spot that riajyuText takes in normal mode. init creates only one of the two, by
		 * mode.
		 */
		public void setTimeText() {
			time = 0;
			startTime = 0;
			BitmapFont bitmapFont = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(), "font/shiro.fnt");
		  	bitmapFont.load();
		  	
		  	timeText = new Text(CHARGED_RIAJYU_LEFT, CHARGED_RIAJYU_TOP, bitmapFont, getTimeString(time), 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		  	timeText.setZIndex(TEXT_Z_INDEX);
		  	attachChild(timeText);
		}

		/**
		 * Starts the clock and enables toubatsu. checkOugiPermission requires toubatsu to be
		 * enabled, so an ougi button whose gauge is full unlocks on the next ougiTimeHandler tick.
		 */
		public void startTime() {
			timeStartFlg = true;
			startTime = System.currentTimeMillis();
			registerUpdateHandler(timeAttackUpdateHandler);
			registerTouchArea(toubatsuButton);
			toubatsuPermissionFlg = true;
			toubatsuButton.setAlpha(1);
		}
		
		public void stopTime() {
			unregisterUpdateHandler(timeAttackUpdateHandler);
		}

		/**
		 * Elapsed milliseconds since startTime. After stopTime, the value left in time is what the
		 * result and RankPark use.
		 */
		public void refreshTime() {
			time = System.currentTimeMillis() - startTime;
			timeText.setText(getTimeString(time));
		}

		/**
		 * The start button sits at the screen centre until pressed. onClick then removes it and
		 * calls startTime.
		 */
		public void setStartButton() {
			if(startButton != null){
				startButton = null;
			}
			startButton = getBaseActivity().getResourceUtil().getButtonSprite("timeattack.png", "timeattack_p.png");
			placeToCenter(startButton);
			startButton.setTag(START_PRESSED);
			startButton.setOnClickListener(this);
			attachChild(startButton);
			registerTouchArea(startButton);
		}

		/**
		 * Seconds and hundredths, truncated. 12345 ms gives 12 and 345 / 10 = 34, so "12.34 sec".
		 * The clear handlers split off " sec" and parse the rest as a float.
		 */
		public String getTimeString(long pTime) {
			String timeString = String.format("%d.%2$02d sec", pTime / 1000, pTime % 1000 / 10);
			return timeString;
		}

		/**
		 * bgSprite stays fixed. toubatsuBackSprite follows the stage and is replaced by
		 * refreshToubatsuBackGround.
		 */
		public void setBackGround() {
		
			//背景
			bgSprite = getBaseActivity().getResourceUtil().getSprite(BG_FILENAME);
			bgSprite.setPosition(0, 0);
			bgSprite.setZIndex(BACK_Z_INDEX);
			attachChild(bgSprite);
		
			toubatsuBackSprite = getBaseActivity().getResourceUtil().getSprite(TOUBATSU_BG_ARRAY[stage]);
			toubatsuBackSprite.setPosition(0, 0);
			toubatsuBackSprite.setZIndex(TOUBATSU_BACK_Z_INDEX);
			attachChild(toubatsuBackSprite);
			sortChildren();
		}

		/**
		 * Black rectangle the width of the camera from Y 320 to 620, drawn with alpha blending.
		 */
		public void setTL() {
			tlRect = new Rectangle(0, TL_TOP, getBaseActivity().getEngine().getCamera().getWidth(), TL_HEIGHT, getBaseActivity().getVertexBufferObjectManager());
			tlRect.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA); //Alphaの指定
            tlRect.setColor(0.0f, 0.0f, 0.0f);         // 色指定
            attachChild(tlRect);
		}

		/**
		 * A fresh Hiria is built each time. Its sprite is centred a quarter of the way across, and
		 * its bottom quarter reaches below Y 320, the line the riajyu stand on.
		 */
		public void setHiria() {
			if(hiria != null){
				hiria = null;
			}
			hiria = new Hiria(getBaseActivity());
			if(hiria.sprite != null){
				detachChild(hiria.sprite);
			}
			hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite("ani_n.png", 1, HIRIA_ANINUM);
			hiria.sprite.setPosition((getBaseActivity().getEngine().getCamera().getWidth() / 4) - (hiria.sprite.getWidth() / 2), 320 - ((hiria.sprite.getHeight() * 3) / 4));
			hiria.sprite.setZIndex(HIRIA_Z_INDEX);
			attachChild(hiria.sprite);
			sortChildren();
		}

		/**
		 * The capacity of 20 characters holds the count and its label.
		 */
		public void setRiajyuText() {
			BitmapFont bitmapFont = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(), "font/shiro.fnt");
		   	bitmapFont.load();
		   	riajyuText = new Text(CHARGED_RIAJYU_LEFT, CHARGED_RIAJYU_TOP, bitmapFont,
		   				riajyuNum + "人待ち", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		   	riajyuText.setZIndex(TEXT_Z_INDEX);
		   	attachChild(riajyuText);
		}

		public void refreshRiajyuText() {
			riajyuText.setText(riajyuNum + "人待ち");
		}

		/**
		 * Resets the shared lists, then draws up to APPEAR_NUM of the waiting riajyu. In normal
		 * mode riajyuNum comes from loadRiajyuNum, which needs currentScore, stage and speedRate
		 * to be set first.
		 */
		public void setRiajyu() {
			int loopNum = Riajyu.APPEAR_NUM;
			
			if(mode != TIME_ATTACK_MODE){
				loadRiajyuNum();
			}
			else{
				riajyuNum = Riajyu.TIME_ATTACK_NUM; //タイムアタック中は300人にしておく
			}
			// Replacing the static lists means sprites tracked by an earlier scene are no longer
			// in them.
			Riajyu.list = new ArrayList<Riajyu>();
			Riajyu.deadList = new ArrayList<Riajyu>();
			
			// With fewer than APPEAR_NUM waiting, only that many sprites are made. With none
			// waiting, the list stays empty.
			if(riajyuNum >= Riajyu.APPEAR_NUM){
				loopNum = Riajyu.APPEAR_NUM;
			}
			else{
				loopNum = riajyuNum;
			}
			for(int i = 0; i < loopNum; i++){
				Riajyu.list.add(new Riajyu(dropRate, stage));
				// Picks one of the stage's images at random.
				Riajyu.list.get(i).sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(Riajyu.FILE_NAME_ARRAY[stage][new Random().nextInt(Riajyu.FILE_NAME_ARRAY[stage].length)], 1, Riajyu.ANI_NUM);
				registerUpdateHandler(Riajyu.list.get(i).updateHandler);
				// For camera width W and sprite width w, slot i sits at W/3 + w × (i/2 − 0.5). i =
				// 0 gives W/3 − w/2, i = 1 gives W/3 and i = 2 gives W/3 + w/2, so riajyu overlap
				// by half a width and stand on Y 320. setRiajyuXGaps uses the same formula.
				Riajyu.list.get(i).sprite.setPosition((getBaseActivity().getEngine().getCamera().getWidth() / 3) + (Riajyu.list.get(i).sprite.getWidth() * ((i / 2.0f) - 0.5f)), 320 - Riajyu.list.get(i).sprite.getHeight());
				Riajyu.list.get(i).sprite.setZIndex(RIAJYU_Z_INDEX);
				attachChild(Riajyu.list.get(i).sprite);
				sortChildren();
			}
			
		}

		/**
		 * The button is attached in both modes. In time attack its touch area waits for startTime.
		 */
		public void setToubatsuButton() {
		 	if(toubatsuButton != null){
		 		toubatsuButton = null;
		 	}
		 	toubatsuButton =  getBaseActivity().getResourceUtil().getButtonSprite("tobatsu.png", "tobatsu_p.png");
		 	// Y 719 is the row shared with the ougi buttons.
		 	placeToCenterX(toubatsuButton, 719);
		 	toubatsuButton.setTag(TOUBATSU_PRESSED);	 	
		 	toubatsuButton.setOnClickListener(this);
			attachChild(toubatsuButton);
			// The flag guards the registration, so the touch area is registered once.
			if(mode != TIME_ATTACK_MODE){
				if(toubatsuPermissionFlg != true){
					registerTouchArea(toubatsuButton);
				 	toubatsuPermissionFlg = true;
				 	toubatsuButton.setAlpha(1);
			 	}
			}
		}
		
		/**
		 * Slot 0 sits at the left edge and slot 1 at the right edge, since (W − width) × i is 0 or
		 * W − width.
		 */
		public void setOugiButton() {
			for(int i = 0; i < ougiButtonArray.length; i++){
				if(ougiButtonArray[i] != null){
					ougiButtonArray[i] = null;
				}
				ougiButtonArray[i] = getBaseActivity().getResourceUtil().getButtonSprite("ougi.png", "ougi_p.png");
				ougiButtonArray[i].setPosition((getBaseActivity().getEngine().getCamera().getWidth() - ougiButtonArray[i].getWidth()) * i, 719);
				ougiButtonArray[i].setTag(OUGI_PRESSED[i]);
				ougiButtonArray[i].setOnClickListener(this);
				// Dimmed when the slot is empty or its gauge is not yet full. checkOugiPermission
				// sets full alpha when it enables the button.
				if(hiria.madoushoArray[i] == null || !ougiGageArray[i].isMax()){
					ougiButtonArray[i].setAlpha(0.3f);
				}
				attachChild(ougiButtonArray[i]);
			}
			// In time attack the buttons get no touch area until the clock starts.
			if(mode != TIME_ATTACK_MODE){
				checkOugiPermission();
			}
			Log.d("unregisterOugiButton", "setOugiButton");
		}

		/**
		 * In normal mode currentScore is loaded first, so the label shows what is left, e.g. 1000
		 * − 250 = 750 on stage 0.
		 */
		public void setScoreText() {
			if(mode != TIME_ATTACK_MODE){
				loadToubatsuNum();
			}
			BitmapFont bitmapFont = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(), "font/shiro.fnt");
		   	bitmapFont.load();
		   	if(mode == TIME_ATTACK_MODE){
		   		scoreText = new Text(REST_RIAJYU_LEFT, REST_RIAJYU_TOP, bitmapFont,
		   				"残り" + Integer.toString(Riajyu.TIME_ATTACK_NUM - currentScore) + "人", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager()); 
		   	}
		   	else{
		   		scoreText = new Text(REST_RIAJYU_LEFT, REST_RIAJYU_TOP, bitmapFont,
		   				"残り" + Integer.toString(CLEAR_NUM_ARRAY[stage] - currentScore) + "人", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		   	}
		   	scoreText.setZIndex(TEXT_Z_INDEX);
		   	attachChild(scoreText);
		}
		
		public void setLevelImage() {
		   	// hiria.level must be 1 to 16 to index RANK_FILE_NAME_ARRAY.
		   	levelSprite = getBaseActivity().getResourceUtil().getSprite(RANK_FILE_NAME_ARRAY[hiria.level - 1]);
		   	levelSprite.setPosition(LEVEL_LEFT, LEVEL_TOP);
		   	levelSprite.setZIndex(TEXT_Z_INDEX);
		   	attachChild(levelSprite);
		}
		
		/**
		 * Builds the hidden effect sprites of each equipped slot by type and grade; the handlers
		 * in onClick's chain show and hide them. Only attack and magic get sprites here, and other
		 * types leave an empty list.
		 */
		public void setOugiBombSprite() {
			for(int i = 0; i < hiria.madoushoArray.length; i++){
				if(hiria.madoushoArray[i] != null){
					//Attack
					attackAnimeSpriteListArray[i] = new ArrayList<AnimatedSprite>();
					if(hiria.madoushoArray[i].type == Madousho.ATTACK){
						// The bomb sits at the right edge on the ground line and starts invisible.
						attackOugiBombSprite = getBaseActivity().getResourceUtil().getAnimatedSprite("m_1.png", 1, ATTACK_OUGI_BOMB_ANINUM);
						attackOugiBombSprite.setPosition(getBaseActivity().getEngine().getCamera().getWidth() - attackOugiBombSprite.getWidth(), 320 - attackOugiBombSprite.getHeight());
						attackOugiBombSprite.setAlpha(0);
						
						// Grades 0, 1 and 3 use one burst at X 200. Grade 2 uses three at X 100,
						// 200 and 300, and grade 4 five scaled copies from X 100 to 300. Each
						// stands on Y 320 and starts invisible.
						if(hiria.madoushoArray[i].grade == 0){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_1.png", 5, 6));
							attackAnimeSpriteListArray[i].get(0).setPosition(200, 320 - attackAnimeSpriteListArray[i].get(0).getHeight());
							attackAnimeSpriteListArray[i].get(0).setAlpha(0);
						}
						else if(hiria.madoushoArray[i].grade == 1){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_2.png", 5, 6));
							attackAnimeSpriteListArray[i].get(0).setPosition(200, 320 - attackAnimeSpriteListArray[i].get(0).getHeight());
							attackAnimeSpriteListArray[i].get(0).setAlpha(0);
					
						}
						else if(hiria.madoushoArray[i].grade == 2){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_1.png", 5, 6));
							attackAnimeSpriteListArray[i].get(0).setPosition(100, 320 - attackAnimeSpriteListArray[i].get(0).getHeight());
							attackAnimeSpriteListArray[i].get(0).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_2.png", 5, 6));
							attackAnimeSpriteListArray[i].get(1).setPosition(200, 320 - attackAnimeSpriteListArray[i].get(1).getHeight());
							attackAnimeSpriteListArray[i].get(1).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_1.png", 5, 6));
							attackAnimeSpriteListArray[i].get(2).setPosition(300, 320 - attackAnimeSpriteListArray[i].get(2).getHeight());
							attackAnimeSpriteListArray[i].get(2).setAlpha(0);
						}
						else if(hiria.madoushoArray[i].grade == 3){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_4.png", 5, 6));
							attackAnimeSpriteListArray[i].get(0).setPosition(200, 320 - attackAnimeSpriteListArray[i].get(0).getHeight());
							attackAnimeSpriteListArray[i].get(0).setAlpha(0);
						}
						else if(hiria.madoushoArray[i].grade == 4){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_5.png", 5, 6));
							attackAnimeSpriteListArray[i].get(0).setPosition(100, 320 - attackAnimeSpriteListArray[i].get(0).getHeight());
							attackAnimeSpriteListArray[i].get(0).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_5.png", 5, 6));
							attackAnimeSpriteListArray[i].get(1).setScale(0.7f);
							attackAnimeSpriteListArray[i].get(1).setPosition(150, 320 - attackAnimeSpriteListArray[i].get(1).getHeight());
							attackAnimeSpriteListArray[i].get(1).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_5.png", 5, 6));
							attackAnimeSpriteListArray[i].get(2).setScale(0.9f);
							attackAnimeSpriteListArray[i].get(2).setPosition(200, 320 - attackAnimeSpriteListArray[i].get(2).getHeight());
							attackAnimeSpriteListArray[i].get(2).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_5.png", 5, 6));
							attackAnimeSpriteListArray[i].get(3).setScale(0.6f);
							attackAnimeSpriteListArray[i].get(3).setPosition(250, 320 - attackAnimeSpriteListArray[i].get(3).getHeight());
							attackAnimeSpriteListArray[i].get(3).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("a_5.png", 5, 6));
							attackAnimeSpriteListArray[i].get(4).setScale(1.1f);
							attackAnimeSpriteListArray[i].get(4).setPosition(300, 320 - attackAnimeSpriteListArray[i].get(4).getHeight());
							attackAnimeSpriteListArray[i].get(4).setAlpha(0);
						}
						attachChild(attackOugiBombSprite);
						for(AnimatedSprite each : attackAnimeSpriteListArray[i]){
							attachChild(each);
						}
					}
					//Magic
					else if(hiria.madoushoArray[i].type == Madousho.MAGIC){
						// Grades 0 and 1 use one sheet at the right edge. Grade 2 uses six scaled
						// copies from X 100 to 430, grade 3 five copies mixing two sheets set 20
						// px lower, and grade 4 one sheet scaled four times and centred.
						if(hiria.madoushoArray[i].grade == 0){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_1.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[0], MAGIC_OUGI_ANIME_ROW_ARRAY[0]));
							attackAnimeSpriteListArray[i].get(0).setPosition(getBaseActivity().getEngine().getCamera().getWidth() - attackAnimeSpriteListArray[i].get(0).getWidth(), 320 - attackAnimeSpriteListArray[i].get(0).getHeight());
						    attackAnimeSpriteListArray[i].get(0).setAlpha(0);
						}
						else if(hiria.madoushoArray[i].grade == 1){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_2.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[1], MAGIC_OUGI_ANIME_ROW_ARRAY[1]));
							attackAnimeSpriteListArray[i].get(0).setPosition(getBaseActivity().getEngine().getCamera().getWidth() - attackAnimeSpriteListArray[i].get(0).getWidth(), 320 - attackAnimeSpriteListArray[i].get(0).getHeight());
						    attackAnimeSpriteListArray[i].get(0).setAlpha(0);
						}
						else if(hiria.madoushoArray[i].grade == 2){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_3.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[2], MAGIC_OUGI_ANIME_ROW_ARRAY[2]));
							attackAnimeSpriteListArray[i].get(0).setScale(0.5f);
							attackAnimeSpriteListArray[i].get(0).setPosition(100, 320 - attackAnimeSpriteListArray[i].get(0).getHeight());
							attackAnimeSpriteListArray[i].get(0).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_3.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[2], MAGIC_OUGI_ANIME_ROW_ARRAY[2]));
							attackAnimeSpriteListArray[i].get(1).setPosition(140, 320 - attackAnimeSpriteListArray[i].get(1).getHeight());
							attackAnimeSpriteListArray[i].get(1).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_3.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[2], MAGIC_OUGI_ANIME_ROW_ARRAY[2]));
							attackAnimeSpriteListArray[i].get(2).setScale(1.1f);
							attackAnimeSpriteListArray[i].get(2).setPosition(230, 320 - attackAnimeSpriteListArray[i].get(2).getHeight());
							attackAnimeSpriteListArray[i].get(2).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_3.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[2], MAGIC_OUGI_ANIME_ROW_ARRAY[2]));
							attackAnimeSpriteListArray[i].get(3).setScale(0.4f);
							attackAnimeSpriteListArray[i].get(3).setPosition(300, 320 - attackAnimeSpriteListArray[i].get(3).getHeight());
							attackAnimeSpriteListArray[i].get(3).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_3.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[2], MAGIC_OUGI_ANIME_ROW_ARRAY[2]));
							attackAnimeSpriteListArray[i].get(4).setScale(0.7f);
							attackAnimeSpriteListArray[i].get(4).setPosition(390, 320 - attackAnimeSpriteListArray[i].get(4).getHeight());
							attackAnimeSpriteListArray[i].get(4).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_3.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[2], MAGIC_OUGI_ANIME_ROW_ARRAY[2]));
							attackAnimeSpriteListArray[i].get(5).setScale(1.2f);
							attackAnimeSpriteListArray[i].get(5).setPosition(430, 320 - attackAnimeSpriteListArray[i].get(5).getHeight());
							attackAnimeSpriteListArray[i].get(5).setAlpha(0);	
						}
						else if(hiria.madoushoArray[i].grade == 3){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_4_1.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[3], MAGIC_OUGI_ANIME_ROW_ARRAY[3]));
							attackAnimeSpriteListArray[i].get(0).setPosition(100, 320 - attackAnimeSpriteListArray[i].get(0).getHeight() + 20);
							attackAnimeSpriteListArray[i].get(0).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_4_2.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[4], MAGIC_OUGI_ANIME_ROW_ARRAY[4]));
							attackAnimeSpriteListArray[i].get(1).setScale(0.7f);
							attackAnimeSpriteListArray[i].get(1).setPosition(150, 320 - attackAnimeSpriteListArray[i].get(1).getHeight() + 20);
							attackAnimeSpriteListArray[i].get(1).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_4_1.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[3], MAGIC_OUGI_ANIME_ROW_ARRAY[3]));
							attackAnimeSpriteListArray[i].get(2).setScale(0.9f);
							attackAnimeSpriteListArray[i].get(2).setPosition(200, 320 - attackAnimeSpriteListArray[i].get(2).getHeight() + 20);
							attackAnimeSpriteListArray[i].get(2).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_4_1.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[3], MAGIC_OUGI_ANIME_ROW_ARRAY[3]));
							attackAnimeSpriteListArray[i].get(3).setScale(0.6f);
							attackAnimeSpriteListArray[i].get(3).setPosition(250, 320 - attackAnimeSpriteListArray[i].get(3).getHeight() + 20);
							attackAnimeSpriteListArray[i].get(3).setAlpha(0);
							
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_4_2.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[4], MAGIC_OUGI_ANIME_ROW_ARRAY[4]));
							attackAnimeSpriteListArray[i].get(4).setScale(1.1f);
							attackAnimeSpriteListArray[i].get(4).setPosition(300, 320 - attackAnimeSpriteListArray[i].get(4).getHeight() + 20);
							attackAnimeSpriteListArray[i].get(4).setAlpha(0);
						}
						else if(hiria.madoushoArray[i].grade == 4){
							attackAnimeSpriteListArray[i].add(getBaseActivity().getResourceUtil().getAnimatedSprite("m_5_4_16.png", MAGIC_OUGI_ANIME_COLUMN_ARRAY[5], MAGIC_OUGI_ANIME_ROW_ARRAY[5]));
							attackAnimeSpriteListArray[i].get(0).setScale(4.0f, 4.0f);
							// Y is one and a half times the sprite's unscaled height.
							placeToCenterX(attackAnimeSpriteListArray[i].get(0), attackAnimeSpriteListArray[i].get(0).getHeight() * 3 / 2);
							attackAnimeSpriteListArray[i].get(0).setAlpha(0);
						}
						for(AnimatedSprite each : attackAnimeSpriteListArray[i]){
							attachChild(each);
						}
					}
				}
			}
		}
		
		/**
		 * Rebuilds the four tweet sprites for the current stage and score. Each stage's image list
		 * needs at least 15 entries, because the indexes here reach tweetProgress + 3, and
		 * refreshTweet's reach tweetProgress + 4 with tweetProgress at most 10 at that point.
		 */
		public void initializeTweets(){
			Tweet.list = new ArrayList<Tweet>();
		   	tweetRefreshNum = CLEAR_NUM_ARRAY[stage] / 12;
		   	// Example: 250 kills on stage 0 give 250 / 83 = 3, so images 3 to 6 are shown. The cap
		   	// of 11 keeps the highest index at 14.
		   	tweetProgress = Math.min(currentScore / tweetRefreshNum, 11);
		   	Log.d("tweetRefreshNum", Integer.toString(tweetRefreshNum));
		   	Log.d("tweetProgress", Integer.toString(tweetProgress));
			for(int i = 0; i < 4; i++){
				Tweet.list.add(new Tweet());
				Tweet.list.get(i).sprite = getBaseActivity().getResourceUtil().getSprite(Tweet.IMAGE_FILENAME_ARRAY[stage][(tweetProgress + i)]);
			}
			// Entry 0 waits just off the right edge. Entries 1 to 3 are centred and stacked upward
			// from Y 620, one height apart.
			Tweet.list.get(0).sprite.setPosition(getBaseActivity().getEngine().getCamera().getWidth(), 615 - Tweet.list.get(0).sprite.getHeight());
			placeToCenterX(Tweet.list.get(1).sprite, 620 - Tweet.list.get(1).sprite.getHeight());
			placeToCenterX(Tweet.list.get(2).sprite, 620 - 2 * Tweet.list.get(2).sprite.getHeight());
			placeToCenterX(Tweet.list.get(3).sprite, 620 - 3 * Tweet.list.get(3).sprite.getHeight());
			for(int i = 0; i < 4; i++){
				attachChild(Tweet.list.get(i).sprite);
				Tweet.list.get(i).sprite.setZIndex(TEXT_Z_INDEX);
			}
			sortChildren();
		}
		
		/**
		 * Drops entry 0 and appends a new tweet just off the left edge at the top row's height. It
		 * must run before moveTweets, which moves the entries by their new places in the list.
		 */
		public void refreshTweet(){
			Tweet.list.get(0).sprite.detachSelf();
			Tweet.list.remove(0);
			
			Tweet.list.add(new Tweet());
			// The new image is tweetProgress + 4, one past the three already centred. It is read
			// before moveTweets raises tweetProgress.
			Tweet.list.get(3).sprite = getBaseActivity().getResourceUtil().getSprite(Tweet.IMAGE_FILENAME_ARRAY[stage][(tweetProgress + 3 + 1)]);
			Tweet.list.get(3).sprite.setPosition(
					-1 * Tweet.list.get(3).sprite.getWidth(),
					620 - 3 * Tweet.list.get(3).sprite.getHeight());
			attachChild(Tweet.list.get(3).sprite);
			Tweet.list.get(3).sprite.setZIndex(TEXT_Z_INDEX);
		}
		
		/**
		 * After refreshTweet the list holds old entries 1, 2 and 3 plus the new one. Entry 0, the
		 * bottom row, slides right by W/2 + w/2 from the centre to X = W, off screen where
		 * initializeTweets parks entry 0. Entries 1 and 2 move down one row, and the new entry
		 * slides from −w to the centre when its width matches entry 0's. Every move takes 1 s.
		 */
		public void moveTweets(){
			if(tweetProgress < 11){
				tweetProgress++;
			}
			Tweet.list.get(1).sprite.registerEntityModifier(new MoveByModifier(1, 0, Tweet.list.get(1).sprite.getHeight()));
			Tweet.list.get(2).sprite.registerEntityModifier(new MoveByModifier(1, 0, Tweet.list.get(2).sprite.getHeight()));
			Tweet.list.get(0).sprite.registerEntityModifier(new MoveByModifier(1, 
					(getBaseActivity().getEngine().getCamera().getWidth() / 2) + Tweet.list.get(0).sprite.getWidth() / 2,
					0));
			Tweet.list.get(3).sprite.registerEntityModifier(new MoveByModifier(1, 
					(getBaseActivity().getEngine().getCamera().getWidth() / 2) + Tweet.list.get(0).sprite.getWidth() / 2,
					0));
		}

		/**
		 * Routes taps by tag. Toubatsu kills at once, the start button begins time attack, the
		 * back button leaves the scene, and an ougi tag starts that type's chain.
		 */
		@Override
		public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
				float pTouchAreaLocalY) {
				switch(pButtonSprite.getTag()){
				case TOUBATSU_PRESSED:
					normalToubatsu();
					setRiajyuXGaps();
					break;
				case START_PRESSED:
					unregisterTouchArea(startButton);
					detachChild(startButton);
					startTime();
					break;
				case TIME_ATTACK_BACK_PRESSED:
					// Switches to the scene before this one in the activity's list, then removes
					// the last entry. Reading index size − 2 before the removal is what makes it
					// the previous scene.
					getBaseActivity().getEngine().setScene(getBaseActivity().getSceneArray().get(getBaseActivity().getSceneArray().size() - 2));
					getBaseActivity().getSceneArray().remove(getBaseActivity().getSceneArray().size() - 1);
					MainActivity.toubatsuMusic.release();
					break;
				default:
					for(int i = 0; i < OUGI_PRESSED.length; i++){
						if(pButtonSprite.getTag() == OUGI_PRESSED[i]){
							// Nothing happens when no riajyu is waiting.
							if(!(riajyuNum <= 0)){
								// Locks every button first, so no second tap lands during the 0.8
								// s before the effect starts.
								unregisterButtons();
								Log.d("unregisterOugiButton", "onClick");
								currentOugiId = i;
								hiriaOugiAnimeTimeArray[i] = System.currentTimeMillis();
								setHiriaOugiSprite(i);
								Log.d("setOugiSprite1", "setOugiSprite1");
								
								// Tokusyu skips hiria's pose animation. The other types play it
								// once at 100 ms per frame.
								if(hiria.madoushoArray[i].type != Madousho.TOKUSYU){
									hiria.sprite.animate(OUGI_ANITIME, false);
								}
								
								if(hiria.madoushoArray[i].type == Madousho.ATTACK){
									if(MainActivity.soundFlg){
										attackSound.play();
									}
									// The flag keeps checkOugiPermission from re-enabling this
									// slot until attackOugiBombHandler clears it. Magic does the
									// same with magicFlgArray.
									hiria.attackFlgArray[i] = true;
									registerUpdateHandler(attackOugiAnimeHandler);
								}
								else if(hiria.madoushoArray[i].type == Madousho.MAGIC){
									if(MainActivity.soundFlg){
										magicSound.play();
									}
									hiria.magicFlgArray[i] = true;
									registerUpdateHandler(magicOugiAnimeHandler);
								}
								else if(hiria.madoushoArray[i].type == Madousho.SHOUKAN){
									if(MainActivity.soundFlg){
										syokanSound.play();
									}
									registerUpdateHandler(shoukanOugiStartHandler);
								}
								else if(hiria.madoushoArray[i].type == Madousho.TOKUSYU){
									if(MainActivity.soundFlg){
										tokusyuSound.play();
									}
									registerUpdateHandler(tokusyuOugiStartHandler);
								}
								else if(hiria.madoushoArray[i].type == Madousho.KYOUKA){
									if(MainActivity.soundFlg){
										kyoukaSound.play();
									}
									registerUpdateHandler(kyoukaOugiStartHandler);
								}
							}
						}
					}
					break;
				}	
		}

		/**
		 * Replaces hiria's sprite to match the slot's type and state, then reattaches it at the
		 * standard place. For attack and magic, a kyouka running in the other slot gives the
		 * kyouka version. A starting tokusyu or shoukan also attaches a hiding effect, which the
		 * running state removes again.
		 */
		public void setHiriaOugiSprite(int ougiId) {
			if(hiria.sprite != null){
				detachChild(hiria.sprite);
			}
			if(hiria.madoushoArray[ougiId].type == Madousho.ATTACK){
				if(ougiId == 0){
					if(hiria.kyoukaFlgArray[1]){
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.KYOUKA_ATTACK_FILE_NAME[hiria.madoushoArray[1].grade], 1, HIRIA_ANINUM);
					}
					else{
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.ATTACK_FILE_NAME[hiria.madoushoArray[ougiId].grade], 1, HIRIA_ANINUM);
					}
				}
				else{
					if(hiria.kyoukaFlgArray[0]){
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.KYOUKA_ATTACK_FILE_NAME[hiria.madoushoArray[0].grade], 1, HIRIA_ANINUM);
					}
					else{
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.ATTACK_FILE_NAME[hiria.madoushoArray[ougiId].grade], 1, HIRIA_ANINUM);										
					}
				}
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.MAGIC){
				if(ougiId == 0){
					if(hiria.kyoukaFlgArray[1]){
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.KYOUKA_MAGIC_FILE_NAME[hiria.madoushoArray[1].grade], 1, HIRIA_ANINUM);
					}
					else{
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.MAGIC_FILE_NAME[hiria.madoushoArray[ougiId].grade], 1, HIRIA_ANINUM);
					}
				}
				else{
					if(hiria.kyoukaFlgArray[0]){
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.KYOUKA_MAGIC_FILE_NAME[hiria.madoushoArray[0].grade], 1, HIRIA_ANINUM);
					}
					else{
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.MAGIC_FILE_NAME[hiria.madoushoArray[ougiId].grade], 1, HIRIA_ANINUM);										
					}
				}
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.KYOUKA && !hiria.kyoukaFlgArray[ougiId]){
				// Kyouka not yet running means it is starting, so the starting pose is used. The
				// next branch gives the running look.
				hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
						Madousho.KYOUKA_INITIAL_FILE_NAME[hiria.madoushoArray[ougiId].grade], 1, HIRIA_ANINUM);
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.KYOUKA && hiria.kyoukaFlgArray[ougiId]){
				hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
							Madousho.KYOUKA_TOUBATSU_FILE_NAME[hiria.madoushoArray[ougiId].grade], 1, HIRIA_ANINUM);
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.TOKUSYU && !hiria.tokushuFlgArray[ougiId]){
				// Kyouka in slot 0 wins over slot 1. With neither running, hiria shows the plain
				// sprite.
				if(hiria.kyoukaFlgArray[0]){
					hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.KYOUKA_TOUBATSU_FILE_NAME[hiria.madoushoArray[0].grade], 1, HIRIA_ANINUM);
				}
				else{
					if(hiria.kyoukaFlgArray[1]){
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.KYOUKA_TOUBATSU_FILE_NAME[hiria.madoushoArray[1].grade], 1, HIRIA_ANINUM);
					}
					else{
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								"ani_n.png", 1, HIRIA_ANINUM);
					}
				}
				// Scaled four times, placed at X 45 at the top, and played once.
				tokushuKakushiSprite = getBaseActivity().getResourceUtil().getAnimatedSprite("tokusyu.png", TOKUSHU_KAKUSHI_ANINUM, 1);
				tokushuKakushiSprite.setScale(4);
				tokushuKakushiSprite.setPosition(TOKUSHU_KAKUSHI_X, 0);
				tokushuKakushiSprite.setZIndex(TOKUSHU_KAKUSHI_Z);
				
				attachChild(tokushuKakushiSprite);
				tokushuKakushiSprite.animate(ANI_TIME, false);
				sortChildren();
				
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.TOKUSYU && hiria.tokushuFlgArray[ougiId]){
				if(hiria.kyoukaFlgArray[0]){
					hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.KYOUKA_TOUBATSU_FILE_NAME[hiria.madoushoArray[0].grade], 1, HIRIA_ANINUM);
				}
				else{
					if(hiria.kyoukaFlgArray[1]){
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.KYOUKA_TOUBATSU_FILE_NAME[hiria.madoushoArray[1].grade], 1, HIRIA_ANINUM);
					}
					else{
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								"ani_n.png", 1, HIRIA_ANINUM);
					}
				}
				// Running tokusyu removes the hiding effect added when it started.
				if(tokushuKakushiSprite != null){
					detachChild(tokushuKakushiSprite);
				}
				
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.SHOUKAN && !hiria.shoukanFlgArray[ougiId]){
				// Starting shoukan replaces any earlier summon sprite of the slot.
				if(hiria.shoukanSprite[ougiId] != null){
					detachChild(hiria.shoukanSprite[ougiId]);
				}
				hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
						Madousho.SYOUKAN_INITIAL_FILE_NAME[hiria.madoushoArray[ougiId].grade], 1, HIRIA_ANINUM);
				hiria.shoukanSprite[ougiId] = getBaseActivity().getResourceUtil().getAnimatedSprite(
						Madousho.DEAMON_TOUBATSU_FILE_NAME[hiria.madoushoArray[ougiId].grade], 1, HIRIA_ANINUM);
				// Summon X is W × (slot + 2) / 16 − 100. With W = 480, slot 0 lands at −40 and
				// slot 1 at −10. Like hiria's, its bottom quarter reaches below Y 320.
				hiria.shoukanSprite[ougiId].setPosition((getBaseActivity().getEngine().getCamera().getWidth() * (ougiId + 2)) / 16 - 100,
															320 - ((hiria.shoukanSprite[ougiId].getHeight() * 3) / 4));
				hiria.shoukanSprite[ougiId].setZIndex(SYOUKAN_Z_INDEX_ARRAY[ougiId]);
				
				// Hiding effect placed 20 px right of the summon at Y 220, scaled 1.5 and played
				// once.
				deamonKakushiSprite = getBaseActivity().getResourceUtil().getAnimatedSprite("syokan.png", DEAMON_KAKUSHI_ANINUM, 1);
				deamonKakushiSprite.setScale(1.5f);
				deamonKakushiSprite.setPosition(hiria.shoukanSprite[ougiId].getX() + 20, DEAMON_KAKUSHI_Y);
				deamonKakushiSprite.setZIndex(DEAMON_KAKUSHI_Z);
				
				attachChild(hiria.shoukanSprite[ougiId]);
				attachChild(deamonKakushiSprite);
				deamonKakushiSprite.animate(ANI_TIME, false);
				sortChildren();
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.SHOUKAN && hiria.shoukanFlgArray[ougiId]){
				// Running shoukan rebuilds the summon sprite and removes the hiding effect;
				// hiria's look comes from the loop below.
				if(hiria.shoukanSprite[ougiId] != null){
					detachChild(hiria.shoukanSprite[ougiId]);
				}
				
				// The first slot with kyouka running gives the kyouka look and stops the loop. A
				// slot with tokusyu running gives the plain sprite and stops it. Otherwise the
				// plain sprite is set and the next slot is checked.
				for(int i = 0; i < hiria.madoushoArray.length; i++){
					if(hiria.kyoukaFlgArray[i]){
						Log.d("kyoukaFlg", Integer.toString(i));
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								Madousho.KYOUKA_TOUBATSU_FILE_NAME[hiria.madoushoArray[i].grade], 1, HIRIA_ANINUM);
						break;
					}
					else if(hiria.tokushuFlgArray[i]){
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								"ani_n.png", 1, HIRIA_ANINUM);
						break;
					}
					else{
						Log.d("not kyouka and tokushu", Integer.toString(i));
						hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(
								"ani_n.png", 1, HIRIA_ANINUM);
					}
				}
				hiria.shoukanSprite[ougiId] = getBaseActivity().getResourceUtil().getAnimatedSprite(
						Madousho.DEAMON_TOUBATSU_FILE_NAME[hiria.madoushoArray[ougiId].grade], 1, HIRIA_ANINUM);
				hiria.shoukanSprite[ougiId].setPosition((getBaseActivity().getEngine().getCamera().getWidth() * (ougiId + 2)) / 16 - 100,
															320 - ((hiria.shoukanSprite[ougiId].getHeight() * 3) / 4));
				hiria.shoukanSprite[ougiId].setZIndex(SYOUKAN_Z_INDEX_ARRAY[ougiId]);
				
				attachChild(hiria.shoukanSprite[ougiId]);
				sortChildren();
			
				if(deamonKakushiSprite != null){
					detachChild(deamonKakushiSprite);	
				}
				
			}
			// Every branch above has to set hiria.sprite. It is placed a quarter of the way
			// across, as in setHiria.
			hiria.sprite.setPosition(getBaseActivity().getEngine().getCamera().getWidth() / 4 - (hiria.sprite.getWidth() / 2), 320 - ((hiria.sprite.getHeight() * 3) / 4));
			hiria.sprite.setZIndex(HIRIA_Z_INDEX);
			attachChild(hiria.sprite);
			sortChildren();
		}
		
		/**
		 * Plain sprite at the same place as in setHiria, used when no effect remains to show.
		 */
		public void removeHiriaOugiSprite() {
			if(hiria.sprite != null){
				detachChild(hiria.sprite);
			}
			hiria.sprite = getBaseActivity().getResourceUtil().getAnimatedSprite("ani_n.png", 1, HIRIA_ANINUM);
			hiria.sprite.setPosition(getBaseActivity().getEngine().getCamera().getWidth() / 4 - (hiria.sprite.getWidth() / 2), 320 - ((hiria.sprite.getHeight() * 3) / 4));
			hiria.sprite.setZIndex(HIRIA_Z_INDEX);
			attachChild(hiria.sprite);
			Log.d("removeOugiSprite", "aaa");
		}

		/**
		 * Frames in each hiria and summon sprite sheet, laid out as one column.
		 */
		static final int HIRIA_ANINUM = 8;
		
		
		/**
		 * The slot must hold a madousho, since its type is read directly. An unmatched type does
		 * nothing.
		 */
		public void ougi(int ougiId) {
			if(hiria.madoushoArray[ougiId].type == Madousho.ATTACK){
				attackOugi(ougiId);
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.MAGIC){
				magicOugi(ougiId);
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.SHOUKAN){
				shoukanOugi(ougiId);
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.KYOUKA){
				kyoukaOugi(ougiId);
			}
			else if(hiria.madoushoArray[ougiId].type == Madousho.TOKUSYU){
				tokusyuOugi(ougiId);
			}
		}
		
		/**
		 * Defeats min(riajyuNum, the grade's count), taking the front of Riajyu.list first and
		 * then counting the rest without sprites. Example: 25 waiting, 10 on screen and a count of
		 * 20 give 10 sprite kills and 10 counted kills. That leaves 5 waiting, and the refill loop
		 * brings those 5 onto the screen.
		 */
		public void attackOugi(int ougiId){
			int loopMax;
			if(riajyuNum >= Madousho.ATTACK_TOUBATSU_NUM[hiria.madoushoArray[ougiId].grade]){
				loopMax = Madousho.ATTACK_TOUBATSU_NUM[hiria.madoushoArray[ougiId].grade];
			}
			else{
				loopMax = riajyuNum;
			}
			int listLength = Riajyu.list.size();
			int totalEx = 0;
			
			int i = 0;
			while(i < loopMax) {
				// listLength counts the sprites still on screen, so once it reaches 0 the loop
				// switches to counted kills.
				if(listLength > 0){
					totalEx++;
	
					// The wallet flies from the front riajyu's position, so this must run before
					// that riajyu leaves the list.
					if(Riajyu.list.get(0).walletFlg){
						getWallet();
						animateWallet();
					}
					
					// Moving it to deadList keeps the sprite attached while it flies off;
					// riajyuDetachHandler removes it later.
					Riajyu.deadList.add(Riajyu.list.get(0));
					Riajyu.list.remove(0);
					Riajyu.deadList.get(Riajyu.deadList.size() - 1).isFlying = true;
					Riajyu.deadList.get(Riajyu.deadList.size() - 1).sprite.animate(50);
					riajyuNum -= 1;
					// addScore changes only the number. The label and tweets catch up in
					// changeScoreText after the loop.
					addScore();
					hiria.earnEx();
					if(hiria.isLevelUp()){
						hiria.levelUp(getBaseActivity());
						refreshLevelImage();
					}
					listLength--;
				}
				else{
					// A counted kill has no sprite. changeScore updates the label at once, and a
					// throwaway Riajyu decides whether a wallet drops, with no flight animation.
					riajyuNum -= 1;
					if(mode != TIME_ATTACK_MODE){
						refreshRiajyuText();
					}
					changeScore();
				    
					Riajyu tmpRiajyu = new Riajyu(dropRate, stage);
					if(tmpRiajyu.walletFlg){
						getWallet();
					}
					hiria.earnEx();
					totalEx++;
					if(hiria.isLevelUp()){
						hiria.levelUp(getBaseActivity());
						refreshLevelImage();
					}
				}
				i++;
			}
			// Refills the screen up to APPEAR_NUM while waiting riajyu have no sprite; new ones
			// enter from the right.
			while(Riajyu.list.size() < Riajyu.APPEAR_NUM && isAbstractRiajyuExist()){
				appearRiajyu();
				setRiajyuXGaps();
			}
			if(mode == TIME_ATTACK_MODE){
				// In time attack the field is topped up with up to 10 new riajyu per ougi while
				// defeated plus waiting stays below the 300 target.
				for(int j = 0; j < Riajyu.APPEAR_NUM; j++){
					if(currentScore + riajyuNum < Riajyu.TIME_ATTACK_NUM){
						setNewRiajyu();
						setRiajyuXGaps();
					}
					else{
						break;
					}
				}
			}
			
			if(mode != TIME_ATTACK_MODE){
				refreshRiajyuText();
			}
			// Shows the total, counting sprite kills and counted kills alike.
			refreshGettingExSprite(totalEx);
			changeScoreText();
			if(mode != TIME_ATTACK_MODE){
				saveToubatsuAndRiajyuNum();
			}
			hiria.saveExLevel(getBaseActivity());
			// Empties the gauge used, so the slot must fill again before its next use.
			ougiGageArray[ougiId].initialize();
			// On reaching the target, this ends time attack with the elapsed time, moves to the
			// next stage, or after the last stage ends the run.
			if(isCleared()){
				if(mode == TIME_ATTACK_MODE){
					showResult();
					// Parsing the label gives, e.g., "12.34 sec" → "12.34" → 12.34f, the same
					// hundredths shown on screen.
					RankPark.sendScore(this.getBaseActivity(), Float.parseFloat(getTimeString(time).split(" sec")[0]));
				}
				else{
					if(stage == TOUBATSU_BG_ARRAY.length - 1){
						gameOver();
					}
					else{
						goNextStage();
					}
				}
			}
		}
		
		/**
		 * Works like attackOugi, but with the magic count table.
		 */
		public void magicOugi(int ougiId){
			int loopMax;
			if(riajyuNum >= Madousho.MAGIC_TOUBATSU_NUM[hiria.madoushoArray[ougiId].grade]){
				loopMax = Madousho.MAGIC_TOUBATSU_NUM[hiria.madoushoArray[ougiId].grade];
			}
			else{
				loopMax = riajyuNum;
			}
			int listLength = Riajyu.list.size();
			int totalEx = 0;
			
			for(int i = 0; i < loopMax; i++){
				if(listLength > 0){
					totalEx++;

					if(Riajyu.list.get(0).walletFlg){
						getWallet();
						animateWallet();
					}
					
					Riajyu.deadList.add(Riajyu.list.get(0));
					Riajyu.list.remove(0);
					Riajyu.deadList.get(Riajyu.deadList.size() - 1).isFlying = true;
					Riajyu.deadList.get(Riajyu.deadList.size() - 1).sprite.animate(50);
					riajyuNum -= 1;
					addScore();
					hiria.earnEx();
					if(hiria.isLevelUp()){
						hiria.levelUp(getBaseActivity());
						refreshLevelImage();
					}
					listLength--;
				}
				else{
					riajyuNum -= 1;
					if(mode != TIME_ATTACK_MODE){
						refreshRiajyuText();
					}
					changeScore();
				    
					Riajyu tmpRiajyu = new Riajyu(dropRate, stage);
					if(tmpRiajyu.walletFlg){
						getWallet();
					}
					hiria.earnEx();
					totalEx++;
					if(hiria.isLevelUp()){
						hiria.levelUp(getBaseActivity());
						refreshLevelImage();
					}
				}
			}
			while(Riajyu.list.size() < Riajyu.APPEAR_NUM && isAbstractRiajyuExist()){
				appearRiajyu();
				setRiajyuXGaps();
			}
			if(mode == TIME_ATTACK_MODE){
				for(int j = 0; j < Riajyu.APPEAR_NUM; j++){
					if(currentScore + 500 <= 300){
						setNewRiajyu();
						setRiajyuXGaps();
					}
					else{
						break;
					}
				}
			}
			if(mode != TIME_ATTACK_MODE){
				refreshRiajyuText();
			}
			refreshGettingExSprite(totalEx);
			changeScoreText();
			if(mode != TIME_ATTACK_MODE){
				saveToubatsuAndRiajyuNum();
			}
			hiria.saveExLevel(getBaseActivity());
			ougiGageArray[ougiId].initialize();
			if(isCleared()){
				if(mode == TIME_ATTACK_MODE){
					showResult();
					RankPark.sendScore(this.getBaseActivity(), Float.parseFloat(getTimeString(time).split(" sec")[0]));
				}
				else{
					if(stage == TOUBATSU_BG_ARRAY.length - 1){
						gameOver();
					}
					else{
						goNextStage();
					}
				}
			}
		}
		
		/**
		 * Raises the kills per toubatsu press until ougiTimeHandler takes the bonus back when the
		 * gauge empties. The gauge is not reset here, so it drains from full.
		 */
		public void kyoukaOugi(int ougiId){
			hiria.kyoukaFlgArray[ougiId] = true;
			hiria.toubatsuNum += Madousho.KYOUKA_TOUBATSU_NUM[hiria.madoushoArray[ougiId].grade];
		}
		
		/**
		 * Starts periodic single kills. The timer is built once per slot, so its interval comes
		 * from the grade at first use; later calls register the same timer again.
		 */
		public void shoukanOugi(int ougiId){
			hiria.shoukanFlgArray[ougiId] = true;
			if(shoukanToubatsuHandlerArray[ougiId] == null){
				shoukanToubatsuHandlerArray[ougiId] = new TimerHandler(
						Madousho.SYOUKAN_TOUBATSU_TIME[hiria.madoushoArray[ougiId].grade],
						true, new ITimerCallback() {
					
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if(riajyuNum > 0){
							for(int i = 0; i < shoukanToubatsuHandlerArray.length; i++){
								// One callback serves both slots, so the firing handler is matched
								// by identity to animate the right summon.
								if(shoukanToubatsuHandlerArray[i] == pTimerHandler){
									hiria.shoukanSprite[i].animate(ANI_TIME, false);
									break;
								}
							}
							
							// One kill per tick while riajyu are waiting, followed by the same
							// clear check as in the kill methods.
							syoukanToubatsu();
							if(isCleared()){
								if(mode == TIME_ATTACK_MODE){
									showResult();
									RankPark.sendScore(MainScene.this.getBaseActivity(), Float.parseFloat(getTimeString(time).split(" sec")[0]));
								}
								else{
									if(stage == TOUBATSU_BG_ARRAY.length - 1){
										gameOver();
									}
									else{
										goNextStage();
									}
								}
							}
						}
						// Refills the screen after the kill in either mode.
						if(mode == TIME_ATTACK_MODE){
							while(Riajyu.list.size() < Riajyu.APPEAR_NUM && isAbstractRiajyuExist()){
								appearRiajyu();
								setRiajyuXGaps();
							}
						}
						else{
							while(Riajyu.list.size() < Riajyu.APPEAR_NUM && isAbstractRiajyuExist()){
								appearRiajyu();
								setRiajyuXGaps();
							}
						}
					}
				});
			}
			// Registering again after removeShoukanSprite restarts the periodic kills.
			registerUpdateHandler(shoukanToubatsuHandlerArray[ougiId]);
		}
	
	/**
	 * Multiplies both rates by the grade's factors and rebuilds the spawn handler; ougiTimeHandler
	 * divides them back when the gauge empties. loadOugiProgresses also calls it, after init has
	 * reset the rates to 1.
	 */
	public void tokusyuOugi(int ougiId){
		hiria.tokushuFlgArray[ougiId] = true;
		dropRate = dropRate * Madousho.TOKUSYU_RATE[hiria.madoushoArray[ougiId].grade][Madousho.DROP];
		speedRate = speedRate * Madousho.TOKUSYU_RATE[hiria.madoushoArray[ougiId].grade][Madousho.SYOUKAN];
		
		changeRiajyuSetSpeed();
	}
	
	/**
	 * Kills only a riajyu that is on screen. It updates the label at once and saves, but leaves
	 * the clear check to its caller.
	 */
	public void syoukanToubatsu() {
		if(Riajyu.list.size() > 0){
			if(MainActivity.soundFlg){
				toubatsuSound.play();
			}
			if(Riajyu.list.get(0).walletFlg){
				getWallet();
				animateWallet();
			}
	
			Riajyu.deadList.add(Riajyu.list.get(0));
			Riajyu.list.remove(0);
			riajyuNum -= 1;
			if(mode != TIME_ATTACK_MODE){
				refreshRiajyuText();
			}
			Riajyu.deadList.get(Riajyu.deadList.size() - 1).isFlying = true;
			Riajyu.deadList.get(Riajyu.deadList.size() - 1).sprite.animate(50);
			changeScore();
			hiria.earnEx();
			if(hiria.isLevelUp()){
				hiria.levelUp(getBaseActivity());
				refreshLevelImage();
			}
			refreshGettingExSprite(1);
			setRiajyuXGaps();
			if(mode != TIME_ATTACK_MODE){
				saveToubatsuAndRiajyuNum();
			}
			hiria.saveExLevel(getBaseActivity());
		}
	}
	/**
	 * Kills min(riajyuNum, hiria.toubatsuNum) in the same way as attackOugi, with no time-attack
	 * top-up and without touching any gauge.
	 */
	public void normalToubatsu() {
		if(!(riajyuNum <= 0)){

			if(MainActivity.soundFlg){
				toubatsuSound.play();
			}
			hiria.sprite.animate(ANI_TIME, false);
			
			int loopMax;
			if(riajyuNum >= hiria.toubatsuNum){
				loopMax = hiria.toubatsuNum;
			}
			else{
				loopMax = riajyuNum;
			}
			int listLength = Riajyu.list.size();
			int totalEx = 0;
			
			int i = 0;
			while(i < loopMax) {
				if(listLength > 0){
					totalEx++;
					if(Riajyu.list.get(0).walletFlg){
						getWallet();
						animateWallet();
					}
					Riajyu.deadList.add(Riajyu.list.get(0));
					Riajyu.list.remove(0);
					Riajyu.deadList.get(Riajyu.deadList.size() - 1).isFlying = true;
					Riajyu.deadList.get(Riajyu.deadList.size() - 1).sprite.animate(50);
					riajyuNum -= 1;
					addScore();
					hiria.earnEx();
					if(hiria.isLevelUp()){
						hiria.levelUp(getBaseActivity());
						refreshLevelImage();
					}
					listLength--;
				}
				else{	
					riajyuNum -= 1;
					if(mode != TIME_ATTACK_MODE){
						refreshRiajyuText();
					}
					changeScore();
				    
					Riajyu tmpRiajyu = new Riajyu(dropRate, stage);
					if(tmpRiajyu.walletFlg){
						getWallet();
					}
					hiria.earnEx();
					totalEx++;
					if(hiria.isLevelUp()){
						hiria.levelUp(getBaseActivity());
						refreshLevelImage();
					}
				}
				i++;
			}
			while(Riajyu.list.size() < Riajyu.APPEAR_NUM && isAbstractRiajyuExist()){
				appearRiajyu();
				setRiajyuXGaps();
			}
			if(mode != TIME_ATTACK_MODE){
				refreshRiajyuText();
			}
			refreshGettingExSprite(totalEx);
			changeScoreText();
			if(mode != TIME_ATTACK_MODE){
				saveToubatsuAndRiajyuNum();
			}
			hiria.saveExLevel(getBaseActivity());
			if(isCleared()){
				if(mode == TIME_ATTACK_MODE){
					showResult();
					RankPark.sendScore(this.getBaseActivity(), Float.parseFloat(getTimeString(time).split(" sec")[0]));
				}
				else{
					if(stage == TOUBATSU_BG_ARRAY.length - 1){
						gameOver();
					}
					else{
						goNextStage();
					}
				}
			}
		}
		
	}
	public void getWallet() {
		hiria.wallet++;
		walletText.setText(Integer.toString(hiria.wallet));
		// Each wallet is saved at once through hiria.saveWallet.
		hiria.saveWallet(getBaseActivity());
	}
	
	/**
	 * Must be called while the defeated riajyu is still the head of Riajyu.list, since the flight
	 * starts from its sprite. The flight lasts 0.5 s and ends on walletButton's position.
	 */
	public void animateWallet(){
		flyingWalletList.add(getBaseActivity().getResourceUtil().getSprite("saifu.png"));
		flyingWalletList.get(flyingWalletList.size() - 1).setPosition(Riajyu.list.get(0).sprite.getX(), Riajyu.list.get(0).sprite.getY());
		attachChild(flyingWalletList.get(flyingWalletList.size() - 1));
		flyingWalletList.get(flyingWalletList.size() - 1).setZIndex(RIAJYU_Z_INDEX);
		sortChildren();
		flyingWalletList.get(flyingWalletList.size() - 1).registerEntityModifier(new MoveModifier(0.5f, flyingWalletList.get(flyingWalletList.size() - 1).getX()
				, walletButton.getX(),
				flyingWalletList.get(flyingWalletList.size() - 1).getY(),
				walletButton.getY()));
	}

	/**
	 * True when some waiting riajyu have no sprite yet.
	 */
	public boolean isAbstractRiajyuExist() {
			return Riajyu.list.size() < riajyuNum ? true : false;
	}

	/**
	 * Adds one sprite just off the right edge, up to Riajyu.MAX_NUM sprites. riajyuNum is not
	 * changed, because that riajyu was already counted.
	 */
	public void appearRiajyu() {
		if(Riajyu.list.size() < Riajyu.MAX_NUM){
			Riajyu.list.add(new Riajyu(dropRate, stage));
			Riajyu.list.get(Riajyu.list.size() - 1).sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(Riajyu.FILE_NAME_ARRAY[stage][new Random().nextInt(Riajyu.FILE_NAME_ARRAY[stage].length)], 1, Riajyu.ANI_NUM);
			registerUpdateHandler(Riajyu.list.get(Riajyu.list.size() - 1).updateHandler);
			// Starts 100 px past the right edge. Y uses the head's height, so all riajyu stand on
			// Y 320 when their sizes match.
			Riajyu.list.get(Riajyu.list.size() - 1).sprite.setPosition(100 + getBaseActivity().getEngine().getCamera().getWidth(), 320 - Riajyu.list.get(0).sprite.getHeight());
			Riajyu.list.get(Riajyu.list.size() - 1).sprite.setZIndex(RIAJYU_Z_INDEX);
			attachChild(Riajyu.list.get(Riajyu.list.size() - 1).sprite);
			sortChildren();
		}
	}

	/**
	 * X is fixed from hiria's position when the text is built, 50 px right of its left side. The
	 * capacity is 15 characters.
	 */
	public void setGettingExSprite() {
		if(gettingExText != null){
			detachChild(gettingExText);
		}
			BitmapFont bitmapFont = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(), "font/shiro.fnt");
		   	bitmapFont.load();
		   	
			gettingExText = new Text(hiria.sprite.getX() + 50, GETTING_EX_HEIGHT, bitmapFont,
		   				Integer.toString(0), 15, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager()
		   				);
			gettingExText.setAlpha(0); //未獲得時
		   	gettingExText.setZIndex(TEXT_Z_INDEX);
		   	
		   	attachChild(gettingExText);
		   	sortChildren();
	}
	
	public void refreshGettingExSprite(int exAmount){
		// Clearing running modifiers and resetting Y restarts the hop from its base, even when
		// kills come faster than 0.3 s apart.
		gettingExText.clearEntityModifiers();
		gettingExText.setY(GETTING_EX_HEIGHT);
		gettingExText.setText(Integer.toString(exAmount) + "人討伐");
		gettingExText.setAlpha(1);
		// Up 20 px in 0.15 s, then down 20 px in 0.15 s.
		gettingExText.registerEntityModifier(new SequenceEntityModifier(new MoveByModifier(GETTING_EX_TIME / 2 , 0, -20), new MoveByModifier(GETTING_EX_TIME / 2, 0, 20)));
		// Stamp read by isGettingExFinished.
		gettingExTimer = System.currentTimeMillis();
	}
	
	/**
	 * True once more than 300 ms have passed since the last refresh.
	 */
	public boolean isGettingExFinished(){
		return (System.currentTimeMillis() - gettingExTimer) > (GETTING_EX_TIME * 1000) ? true : false;
	}
	
	/**
	 * The new rank image slides in from the left for 1 s to the old one's X. oldLevelDetachHandler
	 * detaches the old image 1 s after it is registered here.
	 */
	public void refreshLevelImage() {
		   	oldLevelSprite = levelSprite;
		   	
			levelSprite = getBaseActivity().getResourceUtil().getSprite(RANK_FILE_NAME_ARRAY[hiria.level - 1]);
		   	levelSprite.setPosition(-1 * levelSprite.getWidth(), LEVEL_TOP);
		   	// Moving by width + old X from −width ends exactly at the old X.
		   	levelSprite.registerEntityModifier(new MoveByModifier(1.0f,
		   			levelSprite.getWidth() + oldLevelSprite.getX(), 0));
		   	levelSprite.setZIndex(TEXT_Z_INDEX);
		   	attachChild(levelSprite);
		   	
		   	registerUpdateHandler(oldLevelDetachHandler);
		}
	
	/**
	 * Counterpart of changeScore for the kill loops, which refresh the label once at the end.
	 */
	public void addScore(){
		currentScore++;	
	}
	
	/**
	 * Refreshes the remaining-count label: CLEAR_NUM_ARRAY[stage] − currentScore in normal mode,
	 * Riajyu.TIME_ATTACK_NUM − currentScore in time attack.
	 */
	public void changeScoreText(){
		
		if(mode == TIME_ATTACK_MODE){
			scoreText.setText("残り " + Integer.toString(Riajyu.TIME_ATTACK_NUM - currentScore) + "人");
		}
		else{
			scoreText.setText("残り" + Integer.toString(CLEAR_NUM_ARRAY[stage] - currentScore) + "人");
		}
		// Rotates tweets each time the score reaches the next multiple of tweetRefreshNum, in
		// normal mode only. In the kill loops, addScore raises the score before this runs once at
		// the end, so the score may have passed the multiple.
		if((currentScore / tweetRefreshNum > tweetProgress) && (tweetProgress < 11)){
			if(mode != TIME_ATTACK_MODE){
				refreshTweet();
				moveTweets();
			}
		}
		
	}
	
	/**
	 * Used for kills that have no sprite and for summon kills, refreshing the label after each
	 * one.
	 */
	public void changeScore(){
		currentScore++;
		if(mode == TIME_ATTACK_MODE){
			scoreText.setText("残り" + Integer.toString(Riajyu.TIME_ATTACK_NUM - currentScore) + "人");
		}
		else{
			scoreText.setText("残り" + Integer.toString(CLEAR_NUM_ARRAY[stage] - currentScore) + "人");
		}
		// At most one rotation per call. With tweetRefreshNum 83 and tweetProgress 2, a score of
		// 249 gives 249 / 83 = 3 > 2 and rotates once. If the score has jumped past 332, the next
		// call rotates again.
		if((currentScore / tweetRefreshNum > tweetProgress) && (tweetProgress < 11)){
			if(mode != TIME_ATTACK_MODE){
				refreshTweet();
				moveTweets();
			}
		}
	}
	
	/**
	 * Enables a slot's button when toubatsu is enabled, no attack or magic of that slot is in
	 * flight and the slot's gauge is full. It disables the button once the gauge is no longer
	 * full. It is called on every gauge tick.
	 */
	public void checkOugiPermission(){
		for(int i = 0; i < ougiButtonArray.length; i++){
			if(toubatsuPermissionFlg && (ougiPermissionFlgArray[i] != true)
											&& !hiria.attackFlgArray[i]
											&& !hiria.magicFlgArray[i]
										 && ougiGageArray[i].isMax()){
				registerTouchArea(ougiButtonArray[i]);
				ougiButtonArray[i].setAlpha(1);
				ougiPermissionFlgArray[i] = true;
				Log.d("registerOugiButton", "changeScore");
			}
			else if((ougiPermissionFlgArray[i] == true)
					&& !ougiGageArray[i].isMax()){
				unregisterTouchArea(ougiButtonArray[i]);
				ougiButtonArray[i].setAlpha(0.3f);
				ougiPermissionFlgArray[i] = false;
				Log.d("unregisterOugiButton", "changeScore");
			}
		}
	}

	/**
	 * Stops spawning when defeated plus waiting reach the clear count, or when waiting reaches
	 * MAX_NUM. On stage 0, 990 defeated and 10 waiting give 1000, which is not below 1000, so
	 * spawning stops with exactly enough left to clear.
	 */
	public boolean isRiajyuReady() {
		return (currentScore + riajyuNum < CLEAR_NUM_ARRAY[stage] && riajyuNum < Riajyu.MAX_NUM);
	}
	
	/**
	 * Adds one to the waiting count, and adds a sprite only while fewer than APPEAR_NUM are on
	 * screen. Further riajyu are counted now and drawn later by appearRiajyu.
	 */
	public void setNewRiajyu(){
		riajyuNum++;
		if(mode != TIME_ATTACK_MODE){
			refreshRiajyuText();
		}
		if(Riajyu.list.size() < Riajyu.APPEAR_NUM){
			Riajyu.list.add(new Riajyu(dropRate, stage));
			Riajyu.list.get(Riajyu.list.size() - 1).sprite = getBaseActivity().getResourceUtil().getAnimatedSprite(Riajyu.FILE_NAME_ARRAY[stage][new Random().nextInt(Riajyu.FILE_NAME_ARRAY[stage].length)], 1, Riajyu.ANI_NUM);
			registerUpdateHandler(Riajyu.list.get(Riajyu.list.size() - 1).updateHandler);
			// Same start as in appearRiajyu, 100 px past the right edge.
			Riajyu.list.get(Riajyu.list.size() - 1).sprite.setPosition(100 + getBaseActivity().getEngine().getCamera().getWidth(), 320 - Riajyu.list.get(0).sprite.getHeight());
			Riajyu.list.get(Riajyu.list.size() - 1).sprite.setZIndex(RIAJYU_Z_INDEX);
			attachChild(Riajyu.list.get(Riajyu.list.size() - 1).sprite);
		}
		if(mode != TIME_ATTACK_MODE){
			saveToubatsuAndRiajyuNum();
		}
		sortChildren();
	}
	
	/**
	 * Stores, for each of the first APPEAR_NUM riajyu, the horizontal distance from its sprite to
	 * its slot position (see setRiajyu). It must run again after any change to the list, since the
	 * slot depends on the index.
	 */
	public void setRiajyuXGaps() {
		int loopMax;
		if(Riajyu.list.size() < Riajyu.APPEAR_NUM){
			loopMax = Riajyu.list.size();
		}
		else{
			loopMax = Riajyu.APPEAR_NUM;
		}
		for(int i = 0; i < loopMax; i++){
			Riajyu tmpRiajyu = Riajyu.list.get(i);
			tmpRiajyu.xGap = Math.abs(getBaseActivity().getEngine().getCamera().getWidth() / 3 + (tmpRiajyu.sprite.getWidth() * ((i / 2.0f) - 0.5f)) - tmpRiajyu.sprite.getX());
		}
	}

	/**
	 * All six sounds load in one try block, so a failure leaves that sound and the ones after it
	 * null.
	 */
	@Override
	public void prepareSoundAndMusic(){
		try{
			toubatsuSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), TOUBATSU_SOUND_FILE);
			attackSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), ATTACK_SOUND_FILE);
			kyoukaSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), KYOUKA_SOUND_FILE);
			syokanSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), SYOUKAN_SOUND_FILE);
			tokusyuSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), TOKUSYU_SOUND_FILE);
			magicSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), MAGIC_SOUND_FILE);
		}
		catch(final IOException exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Returning false leaves key events unhandled by this scene.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
	
	/**
	 * True once the mode's target is reached: CLEAR_NUM_ARRAY[stage] in normal mode,
	 * Riajyu.TIME_ATTACK_NUM in time attack.
	 */
	public boolean isCleared(){
		return (((mode == TOU_MODE) && (currentScore >= CLEAR_NUM_ARRAY[stage])) ||
						((mode == TIME_ATTACK_MODE) && (currentScore >= Riajyu.TIME_ATTACK_NUM)));
	}

	/**
	 * Ends time attack. Clearing timeStartFlg stops the gauges and keeps the detach handlers from
	 * enabling toubatsu again. The clock stops at the final time, which slides to the centre at Y
	 * 160 and grows to 1.5 times its size in 1 s.
	 */
	public void showResult() {
		timeStartFlg = false;
		unregisterButtons();
		Log.d("unregisterOugiButton", "showResult");
		stopTime();
		Log.d("showResult", "stopTime OK");
		timeText.registerEntityModifier(new ParallelEntityModifier(
												new MoveModifier(1f, timeText.getX(), getBaseActivity().getEngine().getCamera().getWidth() / 2 - timeText.getWidth() / 2, timeText.getY(), 160), new ScaleModifier(1, 1, 1.5f)));
		setTimeAttackBackButton();
		Log.d("showResult", "finish");
	}

	/**
	 * Ends the run after the last stage. It stops spawning, saves stage 0 and score 0 together
	 * with the current waiting count, and adds one to loop. It then pauses the music, locks the
	 * buttons and drops in the clear image.
	 */
	public void gameOver(){

		unregisterUpdateHandler(riajyuSetHandler);
		stage = 0;
		saveStage();
		currentScore = 0;
		saveToubatsuAndRiajyuNum();
		loop++;
		saveLoop();
		
		MainActivity.toubatsuMusic.pause();

		unregisterButtons();
		
		clearSprite = getBaseActivity().getResourceUtil().getSprite(CLEAR_SPRITE_FILE);
		clearSprite.setZIndex(TEXT_Z_INDEX);
		// The image starts just above the top edge. Moving by H/2 + h/2 over 5 s leaves it centred
		// at H/2 − h/2.
		placeToCenterX(clearSprite, -1 * clearSprite.getHeight());
		attachChild(clearSprite);
		sortChildren();
		clearSprite.registerEntityModifier(new MoveByModifier(5.0f, 0, getBaseActivity().getEngine().getCamera().getHeight() / 2 + clearSprite.getHeight() / 2));
	}

	/**
	 * Resetting currentScore to 0 rotates no tweets in changeScoreText. setNextStageTweets slides
	 * everything in Tweet.list off, and oldTweetsDetachHandler rebuilds the list for the new stage
	 * after 1 s. riajyuNum carries over unchanged; the spawn handler is rebuilt for the new stage's
	 * appearance time.
	 */
	public void goNextStage(){
		// The stage must be raised before changeRiajyuSetSpeed and changeScoreText, because both
		// read the new stage.
		stage++;
		saveStage();
		changeRiajyuSetSpeed();
		currentScore = 0;
		changeScoreText();
		saveToubatsuAndRiajyuNum();
		
		setNextStageTweets();
		refreshToubatsuBackGround();
	}
	
	/**
	 * Swaps the stage background; its Z of −9 keeps it behind everything after sorting.
	 */
	public void refreshToubatsuBackGround(){
		if(toubatsuBackSprite != null){
			detachChild(toubatsuBackSprite);
		}
		toubatsuBackSprite = getBaseActivity().getResourceUtil().getSprite(TOUBATSU_BG_ARRAY[stage]);
		toubatsuBackSprite.setPosition(0, 0);
		toubatsuBackSprite.setZIndex(TOUBATSU_BACK_Z_INDEX);
		attachChild(toubatsuBackSprite);
		sortChildren();
	}
	
	/**
	 * Slides each tweet to X = W over 1 s, matching oldTweetsDetachHandler's 1 s delay.
	 */
	public void setNextStageTweets(){
		for(Tweet tweet : Tweet.list){
			tweet.sprite.registerEntityModifier(new MoveByModifier(1.0f, getBaseActivity().getEngine().getCamera().getWidth() - tweet.sprite.getX(), 0));
		}
		registerUpdateHandler(oldTweetsDetachHandler);
	}
	
	
	/**
	 * Fires once, 1 s after refreshLevelImage registers it, when the slide has ended.
	 */
	public TimerHandler oldLevelDetachHandler = new TimerHandler(1, true, new ITimerCallback(){

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			detachChild(oldLevelSprite);
			unregisterUpdateHandler(pTimerHandler);
		}
	});
	
	/**
	 * Unregisters itself first so it runs once. initializeTweets then reads the new stage and the
	 * score of 0, so the stage's first images show.
	 */
	public TimerHandler oldTweetsDetachHandler = new TimerHandler(1, true, new ITimerCallback(){

		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			unregisterUpdateHandler(pTimerHandler);
			for(Tweet tweet : Tweet.list){
				detachChild(tweet.sprite);
			}
			Tweet.list.clear();
			initializeTweets();
		}
	});
	
	/**
	 * Grows from scale 0 to 0.8 in 1 s, centred at Y 220 below the time.
	 */
	public void setTimeAttackBackButton() {
		timeAttackBackButton = getBaseActivity().getResourceUtil().getButtonSprite("back.png", "back_p.png");
		timeAttackBackButton.setTag(TIME_ATTACK_BACK_PRESSED);
		timeAttackBackButton.setOnClickListener(this);
		registerTouchArea(timeAttackBackButton);
		placeToCenterX(timeAttackBackButton, 220);
		timeAttackBackButton.setZIndex(TEXT_Z_INDEX);
		attachChild(timeAttackBackButton);
		sortChildren();
		timeAttackBackButton.registerEntityModifier(new ScaleModifier(1.0f, 0.0f, 0.8f));
	}

	/**
	 * The flags mean only enabled buttons are unregistered and dimmed to 0.3, so repeated calls do
	 * nothing more.
	 */
	public void unregisterButtons() {
		if(toubatsuPermissionFlg){
			unregisterTouchArea(toubatsuButton);
			toubatsuPermissionFlg = false;
			toubatsuButton.setAlpha(0.3f);
		}
		for(int i = 0; i < ougiButtonArray.length; i++){
			if(ougiPermissionFlgArray[i]){
				unregisterTouchArea(ougiButtonArray[i]);
				ougiButtonArray[i].setAlpha(0.3f);
				ougiPermissionFlgArray[i] = false;
			}
		}
	}
	
	/**
	 * Replaces the spawn handler, because a TimerHandler's interval cannot be changed. Interval =
	 * appearance seconds ÷ speedRate, e.g. 2 s at speedRate 2 gives 1 s. Unlike the field
	 * initializer's callback, this one does not save counts after spawning. Time attack has no
	 * timed spawning, so there it is not registered.
	 */
	public void changeRiajyuSetSpeed(){
		unregisterUpdateHandler(riajyuSetHandler);
		riajyuSetHandler = new TimerHandler(Riajyu.appearanceSecArray[stage] / speedRate, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if(isRiajyuReady()){
					setNewRiajyu();
					setRiajyuXGaps();
				}	
			}
		});
		if(mode != TIME_ATTACK_MODE){
			registerUpdateHandler(riajyuSetHandler);
		}
	}

	/**
	 * True when any slot other than ougiId has neither tokusyu nor kyouka running. With two slots
	 * this checks only the other one. True means hiria can go plain; false means the other slot's
	 * look should be shown.
	 */
	public boolean isHiriaNotOugi(int ougiId) {
		for(int i = 0; i < hiria.madoushoArray.length; i++){
			if(i != ougiId && !hiria.tokushuFlgArray[i] && !hiria.kyoukaFlgArray[i]){
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops the slot's summon kills and removes its sprite. The handler stays in the array for
	 * reuse.
	 */
	public void removeShoukanSprite(int ougiId) {
		unregisterUpdateHandler(shoukanToubatsuHandlerArray[ougiId]);
     	detachChild(hiria.shoukanSprite[ougiId]);
	}
	
	/**
	 * Each save writes through SPUtil's editor and commits at once.
	 */
	public void saveStage(){
		SPUtil.getInstance(getBaseActivity()).editor.putInt(STAGE_STRING, stage);
		SPUtil.getInstance(getBaseActivity()).editor.commit();
	}
	
	public void loadStage(){
		stage = SPUtil.getInstance(getBaseActivity()).settings.getInt(STAGE_STRING, 0);
	}
	
	public void saveLoop(){
		Log.d("saveLoop", "loop = " + loop);
		SPUtil.getInstance(getBaseActivity()).editor.putInt("loop", loop);
		SPUtil.getInstance(getBaseActivity()).editor.commit();
	}
	
	public void loadLoop(){
		// With nothing saved, the first run counts as 1.
		loop = SPUtil.getInstance(getBaseActivity()).settings.getInt("loop", 1);
		Log.d("loadLoop", "loop = " + loop);
	}
	
	public void saveToubatsuAndRiajyuNum(){
		SPUtil.getInstance(getBaseActivity()).editor.putInt(TOUBATSU_STRING, currentScore);
		SPUtil.getInstance(getBaseActivity()).editor.putInt(RIAJYU_NUM_STRING, riajyuNum);
		SPUtil.getInstance(getBaseActivity()).editor.commit();
	}
	
	public void loadToubatsuNum(){
		currentScore = SPUtil.getInstance(getBaseActivity()).settings.getInt(TOUBATSU_STRING, 0);
	}
	
	/**
	 * Saved waiting count, default Riajyu.INIT_NUM, plus riajyu accrued while the game was closed.
	 * The sum is then capped by MAX_NUM and by what the stage still needs.
	 */
	public void loadRiajyuNum(){
		riajyuNum = SPUtil.getInstance(getBaseActivity()).settings.getInt(RIAJYU_NUM_STRING, Riajyu.INIT_NUM);

		// Accrued = elapsed ms × speedRate truncated to a whole number, divided by appearance
		// seconds × 1000. Away 60000 ms at 2 s per riajyu gives 60000 × 1 / 2000 = 30. With no
		// saved time, getPreviousTime returns now, so nothing accrues.
		riajyuNum += (int)(((System.currentTimeMillis() - getPreviousTime()) * ((long)speedRate)) / ((long)(Riajyu.appearanceSecArray[stage] * 1000)));
		
		if(riajyuNum > Riajyu.MAX_NUM){
			riajyuNum = Riajyu.MAX_NUM;
		}
		
		Log.d("loadRiajyuNum", "currentScore = " + currentScore);
		Log.d("loadRiajyuNum", "rijayuNum = " + riajyuNum);
		// Example on stage 0: 800 defeated and 300 waiting give 1100, so waiting drops to 200.
		if((riajyuNum + currentScore) > CLEAR_NUM_ARRAY[stage]){
			riajyuNum = CLEAR_NUM_ARRAY[stage] - currentScore;
		}
	}
	
	/**
	 * Saves each slot's gauge value and its three effect flags in one commit.
	 */
	public void saveOugiProgresses(){
		
		for(int i = 0; i < hiria.madoushoArray.length; i++){
			SPUtil.getInstance(getBaseActivity()).editor.putFloat(OUGI_PROGRESS_STRING_ARRAY[i], ougiGageArray[i].value);
			SPUtil.getInstance(getBaseActivity()).editor.putBoolean(KYOUKA_OUGI_FLG_STRING_ARRAY[i], hiria.kyoukaFlgArray[i]);
			SPUtil.getInstance(getBaseActivity()).editor.putBoolean(SYOUKAN_OUGI_FLG_STRING_ARRAY[i], hiria.shoukanFlgArray[i]);
			SPUtil.getInstance(getBaseActivity()).editor.putBoolean(TOKUSYU_OUGI_FLG_STRING_ARRAY[i], hiria.tokushuFlgArray[i]);
			
		}
		SPUtil.getInstance(getBaseActivity()).editor.commit();
	}
	
	/**
	 * Restores each slot's effect from the first flag saved as true, checking kyouka, then
	 * shoukan, then tokusyu. The effect started is the one matching the slot's current madousho
	 * type, with the flags set to that type. For attack or magic the flag is simply cleared.
	 */
	public void loadOugiProgresses(){
		for(int i = 0; i < ougiGageArray.length; i++){
			Log.d("loadOugiProgress", "kyoukaFlg" + i + " : " + SPUtil.getInstance(getBaseActivity()).settings.getBoolean(KYOUKA_OUGI_FLG_STRING_ARRAY[i], false));
			Log.d("loadOugiProgress", "tokusyuFlg" + i + " : " + SPUtil.getInstance(getBaseActivity()).settings.getBoolean(TOKUSYU_OUGI_FLG_STRING_ARRAY[i], false));
			Log.d("loadOugiProgress", "syoukanFlg" + i + " : " + SPUtil.getInstance(getBaseActivity()).settings.getBoolean(SYOUKAN_OUGI_FLG_STRING_ARRAY[i], false));
			
			// Assigns the saved flag and tests it in one step.
			if(hiria.kyoukaFlgArray[i] = SPUtil.getInstance(getBaseActivity()).settings.getBoolean(KYOUKA_OUGI_FLG_STRING_ARRAY[i], false)){
				if(hiria.madoushoArray[i].type == Madousho.KYOUKA){
					kyoukaOugi(i);
					setHiriaOugiSprite(i);
					Log.d("setOugiSprite11", "setOugiSprite11");
				}
				else if(hiria.madoushoArray[i].type == Madousho.SHOUKAN){
					// The saved flag was kyouka but the slot now holds shoukan, so the flags
					// switch to shoukan before it starts.
					hiria.shoukanFlgArray[i] = true;
					hiria.kyoukaFlgArray[i] = false;
					shoukanOugi(i);
					setHiriaOugiSprite(i);
					Log.d("setOugiSprite11", "setOugiSprite11");
				}
				else if(hiria.madoushoArray[i].type == Madousho.TOKUSYU){
					hiria.tokushuFlgArray[i] = true;
					hiria.kyoukaFlgArray[i] = false;
					tokusyuOugi(i);
					setHiriaOugiSprite(i);
					Log.d("setOugiSprite11", "setOugiSprite11");
				}
				else{
					// Attack and magic keep no running state, so the flag is dropped.
					hiria.kyoukaFlgArray[i] = false;
				}
			}
			else if(hiria.shoukanFlgArray[i] = SPUtil.getInstance(getBaseActivity()).settings.getBoolean(SYOUKAN_OUGI_FLG_STRING_ARRAY[i], false)){
				if(hiria.madoushoArray[i].type == Madousho.KYOUKA){
					hiria.kyoukaFlgArray[i] = true;
					hiria.shoukanFlgArray[i] = false;
					kyoukaOugi(i);
					setHiriaOugiSprite(i);
					Log.d("setOugiSprite8", "setOugiSprite8");
				}
				else if(hiria.madoushoArray[i].type == Madousho.SHOUKAN){
					shoukanOugi(i);
					setHiriaOugiSprite(i);
					Log.d("setOugiSprite8", "setOugiSprite8");
				}
				else if(hiria.madoushoArray[i].type == Madousho.TOKUSYU){
					hiria.tokushuFlgArray[i] = true;
					hiria.shoukanFlgArray[i] = false;
					tokusyuOugi(i);
					setHiriaOugiSprite(i);
					Log.d("setOugiSprite8", "setOugiSprite8");
				}
				else{
					hiria.shoukanFlgArray[i] = false;
				}
			}
			else if(hiria.tokushuFlgArray[i] = SPUtil.getInstance(getBaseActivity()).settings.getBoolean(TOKUSYU_OUGI_FLG_STRING_ARRAY[i], false)){
				if(hiria.madoushoArray[i].type == Madousho.KYOUKA){
					hiria.kyoukaFlgArray[i] = true;
					hiria.tokushuFlgArray[i] = false;
					kyoukaOugi(i);
					setHiriaOugiSprite(i);
					Log.d("setOugiSprite9", "setOugiSprite9");
				}
				else if(hiria.madoushoArray[i].type == Madousho.SHOUKAN){
					hiria.shoukanFlgArray[i] = true;
					hiria.tokushuFlgArray[i] = false;
					shoukanOugi(i);
					setHiriaOugiSprite(i);
					Log.d("setOugiSprite9", "setOugiSprite9");
				}
				else if(hiria.madoushoArray[i].type == Madousho.TOKUSYU){
					tokusyuOugi(i);
					setHiriaOugiSprite(i);
					Log.d("setOugiSprite9", "setOugiSprite9");
				}
				else{
					hiria.tokushuFlgArray[i] = false;
				}
			}
			
			// Restores the gauge after the effect, defaulting to its minimum.
			ougiGageArray[i].changeValue(SPUtil.getInstance(getBaseActivity()).settings.getFloat(OUGI_PROGRESS_STRING_ARRAY[i], ougiGageArray[i].min));
		}
		
	}

	/**
	 * Stored under CURRENT_TIME_STRING for getPreviousTime.
	 */
	public void saveCurrentTime() {
		SPUtil.getInstance(getBaseActivity()).editor.putLong(MainScene.CURRENT_TIME_STRING, currentTime);
		SPUtil.getInstance(getBaseActivity()).editor.commit();
	}


	/**
	 * Falls back to now when nothing is saved, which makes loadRiajyuNum add nothing.
	 */
	public long getPreviousTime() {
		return SPUtil.settings.getLong(MainScene.CURRENT_TIME_STRING, System.currentTimeMillis());
	}

	
}
