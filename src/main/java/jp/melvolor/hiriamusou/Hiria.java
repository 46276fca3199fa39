/*
 * Holds the player's saved progress: experience, level, wallet amount, a 5x5 grid of
 * collected-book flags and two selected-book slots. It stores them through the static settings
 * reader and editor on SPUtil. The constructor loads every group, and each save method writes its
 * values and then commits. Callers add experience one point at a time with earnEx. They ask
 * isLevelUp before calling levelUp, which advances the level, zeroes experience and persists both.
 */
package jp.melvolor.hiriamusou;

import android.content.Context;
import android.util.Log;

import org.andengine.entity.sprite.AnimatedSprite;

public class Hiria {
	AnimatedSprite sprite;
	static final int ANI_NUM = 8;
	int wallet = 0;
	int toubatsuNum = 1;
	int grade = 0;
	boolean[] attackFlgArray = new boolean[2];
	boolean[] magicFlgArray = new boolean[2];
	boolean[] kyoukaFlgArray = new boolean[2];
	boolean[] shoukanFlgArray = new boolean[2];
	boolean[] tokushuFlgArray = new boolean[2];
	int ex = 0;
	int level = 1;
	AnimatedSprite[] shoukanSprite = new AnimatedSprite[2];
	static final String FILE_NAME="ani_n.png";
	static final String MADOUSHO_COLLECTION_STRING="book_col_";
	static final String MADOUSHO_SELECTED_STRING="selected_book_";
	static final String WALLET_STRING="wallet";
	static final String EX_STRING="ex";
	static final String LEVEL_STRING="level";
	static final String TYPE_STRING="_type";
	static final String GRADE_STRING = "_grade";
	//この人の魔導書コレクションフラグ
	boolean[][]madousyoCollectionFlgArray={
			{false,false,false,false,false},
			{false,false,false,false,false},
			{false,false,false,false,false},
			{false,false,false,false,false},
			{false,false,false,false,false},
	};
		
	/**
	 * Experience thresholds indexed by level-1: a level-1 player must pass 1000 points, a level-11
	 * player 20000. isLevelUp only consults levels below the array length of 15.
	 */
	static final int[]LEVEL_UP_NUM_ARRAY={
		1000,
		2000,
		3000,
		4000,
		5000,
		6000,
		7000,
		8000,
		9000,
		10000,
		20000,
		40000,
		60000,
		80000,
		100000,
		
	};
	//この人の所持魔導書
	public Madousho[]madoushoArray = new Madousho[2];
	/**
	 * Loads in this order on purpose: loadMadoushoCollection calls SPUtil.getInstance first, and
	 * loadWallet depends on that because it reads SPUtil.settings without calling getInstance
	 * itself.
	 */
	public Hiria(Context context){
		loadMadoushoCollection(context);
		loadSelectedMadousho(context);
		loadWallet(context);
		loadExLevel(context);
	}
	public void earnEx(){
		ex++;
	}
	/**
	 * The comparison is strict, so at level 3 an ex of 3001 returns true but 3000 returns false;
	 * at level 15 or above the answer is always false.
	 */
	public boolean isLevelUp(){
		if(level<LEVEL_UP_NUM_ARRAY.length){
			if(ex>LEVEL_UP_NUM_ARRAY[level-1]){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	/**
	 * Experience restarts from zero after each level, so the next threshold is counted afresh;
	 * both values are committed at once.
	 */
	public void levelUp(Context context){
		level++;
		ex=0;
		saveExLevel(context);
	}
	/**
	 * Each flag is keyed by the matching MadoushoScene.BOOK_PRESSED id rather than by its grid
	 * position, so that table must have the same 5x5 shape. One commit covers all 25 writes.
	 */
	public void saveMadoushoCollection(Context context){
		for(int i=0;i<madousyoCollectionFlgArray.length;i++){
			for(int j=0;j<madousyoCollectionFlgArray[i].length;j++){
				SPUtil.getInstance(context);
				SPUtil.editor.putBoolean(
						MADOUSHO_COLLECTION_STRING+Integer.toString(MadoushoScene.BOOK_PRESSED[i][j])
						, madousyoCollectionFlgArray[i][j]);
			}
		}
		SPUtil.getInstance(context);
		SPUtil.editor.commit();
	}
	/**
	 * Books never saved read back as false, so a fresh install starts with nothing collected.
	 */
	public void loadMadoushoCollection(Context context){
		for(int i=0;i<madousyoCollectionFlgArray.length;i++){
			for(int j=0;j<madousyoCollectionFlgArray[i].length;j++){
				SPUtil.getInstance(context);
				madousyoCollectionFlgArray[i][j] = SPUtil.settings.getBoolean(
						MADOUSHO_COLLECTION_STRING+Integer.toString(MadoushoScene.BOOK_PRESSED[i][j])
						, false);
			}
		}
	}
	/**
	 * Keys take the form prefix + slot index + "_type" or "_grade". An empty slot has its keys
	 * removed rather than written, so a later load falls back to Madousho.BLANK and restores null.
	 */
	public void saveSelectedMadousho(Context context){
		for(int i=0;i<madoushoArray.length;i++){
			if(madoushoArray[i]!=null)
			{
				SPUtil.getInstance(context);
				SPUtil.editor.putInt(MADOUSHO_SELECTED_STRING+Integer.toString(i)+TYPE_STRING
						, madoushoArray[i].type);
				SPUtil.getInstance(context);
				SPUtil.editor.putInt(MADOUSHO_SELECTED_STRING+Integer.toString(i)+GRADE_STRING
						, madoushoArray[i].grade);
			}
			else{
				Log.d("saveSelected","null");
				SPUtil.getInstance(context);
				SPUtil.editor.remove(MADOUSHO_SELECTED_STRING+Integer.toString(i)+TYPE_STRING);
				SPUtil.getInstance(context);
				SPUtil.editor.remove(MADOUSHO_SELECTED_STRING+Integer.toString(i)+GRADE_STRING);
			}
		}
		SPUtil.getInstance(context);
		SPUtil.editor.commit();
	}
	/**
	 * A missing type defaults to Madousho.BLANK, and such a slot is turned back into null. Saved
	 * slots and empty slots therefore round-trip through saveSelectedMadousho unchanged.
	 */
	public void loadSelectedMadousho(Context context){
		Log.d("loadSelected","madoushoArray.length = "+madoushoArray.length);
		for(int i=0;i<madoushoArray.length;i++){
			SPUtil.getInstance(context);
			int type = SPUtil.settings.getInt(MADOUSHO_SELECTED_STRING+Integer.toString(i)+TYPE_STRING
					, Madousho.BLANK);
			SPUtil.getInstance(context);
			int grade = SPUtil.settings.getInt(MADOUSHO_SELECTED_STRING+Integer.toString(i)+GRADE_STRING
					, 0);
			madoushoArray[i]=new Madousho(type, grade);
			Log.d("loadSelected","type = "+Integer.toString(
					madoushoArray[i].type));
			if(madoushoArray[i].type==Madousho.BLANK){
				madoushoArray[i]=null;
			}
		}
	}
	public void saveWallet(Context context){
		SPUtil.getInstance(context);
		SPUtil.editor.putInt(WALLET_STRING, wallet);
		SPUtil.editor.commit();
	}
	/**
	 * With no saved value the wallet starts at 10.
	 */
	public void loadWallet(Context context){
		wallet = SPUtil.settings.getInt(WALLET_STRING, 10);
	}
	public void saveExLevel(Context context){
		SPUtil.getInstance(context);
		SPUtil.editor.putInt(EX_STRING, ex);
		SPUtil.getInstance(context);
		SPUtil.editor.putInt(LEVEL_STRING, level);
		SPUtil.editor.commit();
	}
	/**
	 * Defaults of ex 0 and level 1 match a new player, so the LEVEL_UP_NUM_ARRAY lookup starts at
	 * index 0.
	 */
	public void loadExLevel(Context context){
		SPUtil.getInstance(context);
		ex = SPUtil.settings.getInt(EX_STRING, 0);
		SPUtil.getInstance(context);
		level = SPUtil.settings.getInt(LEVEL_STRING, 1);
	}
}
