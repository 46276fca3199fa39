/*
 * Draws a horizontal bar made of a frame sprite over a content sprite whose horizontal scale
 * follows value/max. The constructor loads both sprites and resets the value to 0. attach adds the
 * content before the frame, so the frame is drawn on top.
 */
package jp.melvolor.hiriamusou;

import org.andengine.entity.sprite.Sprite;

public class Gage {
	float value;
	int max;
	int min;
	Sprite frameSprite;
	Sprite contentSprite;
	String frameFileName;
	String contentFileName;
	KeyListenScene scene;
	float contentWidth;
	float frameLeftWidth;
	float frameUpperMargin;
	
	float x;
	float y;
	
	public Gage(String frameFileName, String contentFileName, 
			float frameLeftWidth, float frameUpperMargin, 
			int min, int max, KeyListenScene scene){
		frameSprite = scene.getBaseActivity().getResourceUtil().getSprite(frameFileName);
		contentSprite = scene.getBaseActivity().getResourceUtil().getSprite(contentFileName);
		this.scene = scene;
		this.min = min;
		this.max = max;
		this.frameLeftWidth = frameLeftWidth;
		this.frameUpperMargin = frameUpperMargin;
		initialize();
	}
	
	public void setPosition(float x, float y){
		this.x = x;
		this.y = y;
		frameSprite.setPosition(x, y);
		contentSprite.setPosition(frameLeftWidth+x, frameUpperMargin+y);
	}
	
	public void attach(){
		scene.attachChild(contentSprite);
		scene.attachChild(frameSprite);
	}
	
	//valueを変更して、実際にゲージを変更するメソッド
	public void changeValue(float value){
		// Only values above max are clipped; a value below min is stored as given.
		this.value = (value>max)?max:value;//valueが最大値をこえていたら最大値に、
		//その範囲内ならそのまま
		contentWidth = this.value/max;
		contentSprite.setScale(contentWidth, 1.0f);
		// The sprite scales about its centre, so shifting it left by (1 − ratio) × width / 2 keeps
		// its left edge at the frame inset. At a ratio of 0.25 and width 200, the shift is 75.
		contentSprite.setPosition(x+frameLeftWidth-
				(1-contentWidth)*contentSprite.getWidth()/2
				, y+frameUpperMargin);
	}
	
	public boolean isMax(){
		if(value>=max){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isMin(){
		if(value<=min){
			return true;
		}else{
			return false;
		}
	}
	
	//ゲージをmin値にもどすメソッド
	public void initialize(){
		value = 0;
		changeValue(value);
	}
}
