/*
 * Keeps one instance per activity: getInstance compares the activity by identity and builds a new
 * instance, with empty pools, when a different activity asks. getSprite and getButtonSprite go
 * through getTextureRegion, getAnimatedSprite through its own tiled pool, and both reach
 * loadTexture, which records each atlas so resetAllTexture can unload it. The plain and tiled
 * pools are separate, so one file asked for both as a sprite and as an animated sprite is loaded
 * into two textures. Each call returns a new sprite at 0,0 that shares the pooled region.
 */
package jp.melvolor.hiriamusou;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Makes sprites from the images under assets/gfx/. Each image is loaded into a texture of its own
 * the first time it is asked for and reused until resetAllTexture() unloads them all.
 */
public class ResourceUtil {

	/**
	 * Prefixed to every file name, so "rank1.png" is read from the asset "gfx/rank1.png".
	 */
	static final String GFX_PATH = "gfx/";

	private static ResourceUtil instance;
	private MultiSceneActivity baseActivity;
	private ArrayList<BitmapTextureAtlas> textureArray = new ArrayList<BitmapTextureAtlas>();
	private HashMap<String, TextureRegion> textureRegionPool = new HashMap<String, TextureRegion>();
	private HashMap<String, TiledTextureRegion> tiledTextureRegionPool = new HashMap<String, TiledTextureRegion>();

	private ResourceUtil(MultiSceneActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	public static ResourceUtil getInstance(MultiSceneActivity baseActivity) {
		// A recreated activity is a different object, so it gets a fresh instance rather than
		// regions built on the old one's texture manager.
		if (instance == null || instance.baseActivity != baseActivity) {
			instance = new ResourceUtil(baseActivity);
		}
		return instance;
	}

	public Sprite getSprite(String fileName) {
		// The sprite is new on each call but its region is the pooled one, so callers can tell
		// which image a sprite shows by comparing regions with ==.
		return new Sprite(0, 0, getTextureRegion(fileName), baseActivity.getVertexBufferObjectManager());
	}

	public ButtonSprite getButtonSprite(String normalFileName, String pressedFileName) {
		return new ButtonSprite(0, 0, getTextureRegion(normalFileName), getTextureRegion(pressedFileName),
				baseActivity.getVertexBufferObjectManager());
	}

	/**
	 * The image is cut into columns x rows tiles. A file is kept as one tiled region, so it must
	 * always be asked for with the same columns and rows.
	 */
	public AnimatedSprite getAnimatedSprite(String fileName, int column, int row) {
		TiledTextureRegion region = tiledTextureRegionPool.get(fileName);
		if (region == null) {
			AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(baseActivity.getAssets(), GFX_PATH + fileName);
			// The tiles are cut from the whole texture starting at 0,0; the key is only the file
			// name, so a later call with other columns and rows gets the first cut.
			region = BitmapTextureAtlasTextureRegionFactory.createTiledFromSource(loadTexture(source), source, 0, 0, column, row);
			tiledTextureRegionPool.put(fileName, region);
		}
		return new AnimatedSprite(0, 0, region, baseActivity.getVertexBufferObjectManager());
	}

	/**
	 * Sprites made before this keep regions of the unloaded atlases; the next request for any file
	 * reads the asset again and builds a new region.
	 */
	public void resetAllTexture() {
		for (BitmapTextureAtlas texture : textureArray) {
			texture.unload();
		}
		textureArray.clear();
		textureRegionPool.clear();
		tiledTextureRegionPool.clear();
	}

	private TextureRegion getTextureRegion(String fileName) {
		TextureRegion region = textureRegionPool.get(fileName);
		if (region == null) {
			AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(baseActivity.getAssets(), GFX_PATH + fileName);
			region = BitmapTextureAtlasTextureRegionFactory.createFromSource(loadTexture(source), source, 0, 0);
			textureRegionPool.put(fileName, region);
		}
		return region;
	}

	private BitmapTextureAtlas loadTexture(AssetBitmapTextureAtlasSource source) {
		// The atlas is exactly the image's size, so each image sits alone at 0,0.
		BitmapTextureAtlas texture = new BitmapTextureAtlas(baseActivity.getTextureManager(),
				source.getTextureWidth(), source.getTextureHeight());
		texture.load();
		// Recorded here so resetAllTexture can unload it.
		textureArray.add(texture);
		return texture;
	}
}
