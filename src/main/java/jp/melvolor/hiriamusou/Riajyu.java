/*
 * One crowd member: the constructor randomly decides whether it carries a wallet, and its own 60
 * Hz timer either flies the sprite off at a random angle or slides it left into line. The sprite
 * must be assigned before the timer runs, since every tick reads it.
 */
package jp.melvolor.hiriamusou;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;

public class Riajyu {

	static ArrayList<Riajyu> list;
	static ArrayList<Riajyu> deadList;
	static final int INIT_NUM = 500;
	static final int APPEAR_NUM = 10;
	static final int TIME_ATTACK_NUM = 300;
	static float[] appearanceSecArray = { 0.3f, 0.3f, 0.3f, 0.3f, 0.3f, 0.3f,
			0.3f, 0.3f };

	static final float INIT_Y_SPEED = 30.0f;

	static final int ANI_NUM = 3;

	AnimatedSprite sprite;
	boolean walletFlg;

	static final int MAX_NUM = 500;
	static final int WALLET_BASE = 500;

	static final String[][] FILE_NAME_ARRAY = { { "mob1.png", "mob2.png" },
			{ "mob3.png", "mob4.png" }, { "mob5.png", "mob6.png" },
			{ "mob7.png", "mob8.png" }, { "mob9.png", "mob10.png" },
			{ "mob11.png", "mob12.png" }, { "mob13.png", "mob14.png" },
			{ "mob15.png", "mob15.png" } };

	public Riajyu(float dropRate, int stage) {
		setWalletFlg(dropRate);
	}

	public void setWalletFlg(float dropRate) {
		Random r = new Random();
		// rand is uniform over 0..499, so a dropRate of 5 sets the flag for 0..4, a 1% chance; a
		// dropRate of 0 or less never sets it, and 500 or more always does.
		int rand = r.nextInt(WALLET_BASE);

		if (rand < dropRate) {
			// 長財布 あたり！
			walletFlg = true;
		} else {
			walletFlg = false;
		}
	}

	boolean isFlying = false;
	float xGap = 0.0f;

	public TimerHandler updateHandler = new TimerHandler(1 / 60f, true,
			new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {

					if (isFlying) {
						if (flyYVelocity > 3.0f) {
							// Starting from 30, the speed shrinks 3% per tick and drops to 3 or
							// below after about 76 ticks (1.3 s), then stays fixed.
							flyYVelocity *= 0.97f;
						}
						sprite.setX(sprite.getX() + flyXVelocity);
						sprite.setY(sprite.getY() - flyYVelocity);
					} else {
						// 列にならべる
						if (xGap > 0) {
							// Each tick moves one tenth of the width, so a width of 60 and an xGap
							// of 60 finish in 10 ticks.
							sprite.setX(sprite.getX() - sprite.getWidth() / 10);
							xGap -= sprite.getWidth() / 10;
						}
					}
				}
			});

	double flyAngle = new Random().nextInt(90) - 45;// -45~44
	/**
	 * Angles of -45..44 give horizontal speeds of -22.5..22 per tick.
	 */
	float flyXVelocity = (float) (flyAngle / 2);
	float flyYVelocity = INIT_Y_SPEED;
}
