/*
 * Pairs a book type with a grade and holds the image names and tuning numbers for every book. The
 * two-dimensional tables are indexed as [type][grade], with type running from ATTACK (0) to
 * TOKUSYU (4) and grade from 0 to 4. MadoushoScene reads MINI_FILE_NAME_ARRAY and the blank and
 * locked image names to draw books. It also builds instances from a page index used as the type
 * and a button column used as the grade.
 */
package jp.melvolor.hiriamusou;

public class Madousho {
	
	static final String BLANK_FILE_NAME = "m_blank_b.png";// 未所持の魔導書の画像ファイル名
	static final String LOCKED_FILE_NAME = "m_blank_m.png"; //表紙マスク画像ファイル名

	//大分類、魔導書の種類
	static final int ATTACK = 0;
	static final int MAGIC = 1;
	static final int SHOUKAN = 2;
	static final int KYOUKA = 3;
	static final int TOKUSYU = 4;
	/**
	 * No table below has a sixth row, so BLANK cannot be used as a row index into them.
	 */
	static final int BLANK = 5;
	/**
	 * EX, DROP and SYOUKAN index the three columns of a TOKUSYU_RATE row, a separate set from the
	 * type constants above.
	 */
	static final int DROP = 1;
	static final int EX = 0;
	static final int SYOUKAN = 2;
	
	//各魔導書ごとのゲージ増加量
	static final float[] GAGE_INCREASE_PER_SEC = {20f, 15f, 15f, 10f, 15f};
	static final int[] ATTACK_TOUBATSU_NUM = {10, 15, 20, 25, 30};
	static final int[] MAGIC_TOUBATSU_NUM = {20, 30, 40, 50, 60};
	//各魔導書ごとの召喚時間
	static final float[] SYOUKAN_TIME = {30f, 30f, 30f, 30f, 30f};
	//各魔導書ごとの召喚アニキ討伐時間
	static final float[] SYOUKAN_TOUBATSU_TIME = {3f, 2.5f, 2f, 1.5f, 1f};
	//討伐アニキファイル名
	static final String[] SYOUKAN_TOUBATSU_FILE_NAME = {"cha.png", "cha.png", "cha.png", "cha.png", "cha.png"};
	//召喚前アニキファイル名
	static final String[] SYOUKAN_INITIAL_FILE_NAME = {"chaani_k.png", "chaani_k.png", "chaani_k.png", "chaani_k.png", "chaani_k.png"};
	//各魔導書のアニキファイル名
	static final String[] DEAMON_TOUBATSU_FILE_NAME = {"ani_s_1.png", "ani_s_2.png", "ani_s_3.png", "ani_s_4.png", "ani_s_5.png"};
	static final String[] KYOUKA_TOUBATSU_FILE_NAME = {"ani_k_1.png", "ani_k_2.png", "ani_k_3.png", "ani_k_4.png", "ani_k_5.png"};
	//脳筋状態アニキファイル名
	static final String[] KYOUKA_INITIAL_FILE_NAME = {"ani_k_1_m.png", "ani_k_2_m.png", "ani_k_3_m.png", "ani_k_4_m.png", "ani_k_5_m.png"};
	//変化アニキファイル名
	static final String[] TOKUSYU_INITIAL_FILE_NAME = {"chaani_k.png", "chaani_k.png", "chaani_k.png", "chaani_k.png", "chaani_k.png"};
	//攻撃アニメーションファイル名
	static final String[] ATTACK_FILE_NAME = {"ani_a_1.png", "ani_a_1.png", "ani_a_1.png", "ani_a_1.png", "ani_a_1.png"};
	//脳筋攻撃アニメーションファイル名
	static final String[] KYOUKA_ATTACK_FILE_NAME = {"ani_a_1s1.png", "ani_a_1s2.png", "ani_a_1s3.png", "ani_a_1s4.png", "ani_a_1s5.png"};
	//魔法アニメーションファイル名
	static final String[] MAGIC_FILE_NAME = {"ani_m_1.png", "ani_m_1.png", "ani_m_1.png", "ani_m_1.png", "ani_m_1.png"};
	//脳筋魔法アニメーションファイル名
	static final String[] KYOUKA_MAGIC_FILE_NAME = {"ani_m_1s1.png", "ani_m_1s2.png", "ani_m_1s3.png", "ani_m_1s4.png", "ani_m_1s5.png"};
	
	//各魔導書の脳筋状態の存続時間
	static final float[] KYOUKA_TIME = {5f, 10f, 10f, 15f, 15f};
	//各魔導書の脳筋状態の討伐アニキ数
	static final int[] KYOUKA_TOUBATSU_NUM = {1, 1, 2, 2, 3};
	static final int[] TOKUSYU_TIME = {30000, 30000, 30000, 30000, 30000};
	/**
	 * Each row lists its EX, DROP and SYOUKAN values in that order, so TOKUSYU_RATE[2][DROP] reads
	 * the middle value, 3.0f.
	 */
	static final float[][] TOKUSYU_RATE =	{{1.0f, 2.0f, 1.0f},
											{1.0f, 2.5f, 1.0f},
											{1.0f, 3.0f, 1.0f},
											{1.0f, 4.0f, 1.0f},
											{1.0f, 5.0f, 1.0f}};
	//各魔導書の通常時のファイル名
	static final String[][] FILE_NAME_ARRAY = 
		{{"m_a_1.png", "m_a_2.png", "m_a_3.png", "m_a_4.png", "m_a_5.png"},
		{"m_m_1.png", "m_m_2.png", "m_m_4.png", "m_m_3.png", "m_m_5.png"},
		{"m_s_1.png", "m_s_2.png", "m_s_3.png", "m_s_4.png", "m_s_5.png"},
		{"m_k_1.png", "m_k_2.png", "m_k_3.png", "m_k_4.png", "m_k_5.png"},
		{"m_t_1.png", "m_t_2.png", "m_t_3.png", "m_t_4.png", "m_t_5.png"}};
	//各魔導書のミニ画像のファイル名
	static final String[][] MINI_FILE_NAME_ARRAY =
		{{"m_a_1_m.png", "m_a_2_m.png", "m_a_3_m.png", "m_a_4_m.png", "m_a_5_m.png"},
		{"m_m_1_m.png", "m_m_2_m.png", "m_m_4_m.png", "m_m_3_m.png", "m_m_5_m.png"},
		{"m_s_1_m.png", "m_s_2_m.png", "m_s_3_m.png", "m_s_4_m.png", "m_s_5_m.png"},
		{"m_k_1_m.png", "m_k_2_m.png", "m_k_3_m.png", "m_k_4_m.png", "m_k_5_m.png"},
		{"m_t_1_m.png", "m_t_2_m.png", "m_t_3_m.png", "m_t_4_m.png", "m_t_5_m.png"}};
	//インスタンス変数
	public int grade;
	/**
	 * Row index into the [type][grade] tables; it must stay within 0 to 4 or lookups such as
	 * MINI_FILE_NAME_ARRAY[type][grade] throw.
	 */
	public int type;
	
	/**
	 * Stores both values unchecked; the scene passes the current page as type and the clicked
	 * column as grade.
	 */
	public Madousho(int type, int grade){
		this.grade = grade;
		this.type = type;
	}
	
}
