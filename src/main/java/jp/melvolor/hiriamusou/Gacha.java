/*
 * Rolls a random grimoire. The type is drawn evenly across the rows of Madousho.FILE_NAME_ARRAY,
 * and the grade comes from a weighted table over 0–4, each draw using a new Random.
 */
package jp.melvolor.hiriamusou;

import java.util.Random;

//ガチャを表すクラス
public class Gacha {
	/**
	 * The grade weights are out of 100: 35, 30, 24 and 10 cover rolls 0–98, so only roll 99 gives
	 * grade 4, a 1% chance.
	 */
	static final int NUM = 100;
	static final int FIRST_NUM = 35;//コモン
	static final int SECOND_NUM = 30;//ミドル
	static final int THIRD_NUM = 24;//レア
	static final int FOURTH_NUM = 10;//SR
	
	//ガチャをした結果、魔導書をゲットするメソッド
	public Madousho doGacha(){
		int type = getType();//0～魔導書の総数-1までの番号を抽出
		int grade = getGrade();//0～魔導書の位数-1までの番号を抽出
		return new Madousho(type, grade);
	}
	
	//魔道書の位数を決めるメソッド
	public int getGrade(){
		int grade = 0;//結果として返す位数
		
		Random rand = new Random();//乱数発生器
		// Example: roll 70 fails both <35 and <65 but passes <89, so it gives grade 2.
		int randNum = rand.nextInt(NUM);
		
		if(randNum < FIRST_NUM){//FIRST_NUMより小侍ならなら第一位とする
			grade = 0;
		}else if(randNum < FIRST_NUM+SECOND_NUM){//第一位でないならFIRST_NUM含めてFIRST_NUM+SECOND_NUMより
											//小侍ならなら第二位とする
			grade = 1;
		}else if(randNum < FIRST_NUM+SECOND_NUM+THIRD_NUM){//第一位でも第二位でないならFIRST_NUM+SECOND_NUMを含めて
														//FIRST_NUM+SECOND_NUM+THIRD_NUMより小さいならなら第三位とする。
			grade = 2;
		}else if(randNum < FIRST_NUM+SECOND_NUM+THIRD_NUM+FOURTH_NUM){//第一位でも第二位でも第三位でもないなら、
														//FIRST_NUM+SECOND_NUM+THIRD_NUMを含めて
														//FIRST_NUM+SECOND_NUM+THIRD_NUM+FOURTH_NUMより小さいならなら第四位とする。
			grade = 3;
		}else{
			grade = 4;
		}
		return grade;
	}
	
	//魔道書の種類を決めるメソッド
	public int getType(){
		Random rand = new Random();//乱数発生器
		int randNum = rand.nextInt(Madousho.FILE_NAME_ARRAY.length);
		return randNum;
	}

}
