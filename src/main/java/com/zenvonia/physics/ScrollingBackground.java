/*
 * Background layer that tiles its image over the view, positioned from the logic camera's parallax
 * factors or, with autoScroll, from an offset that drops 15 units per frame. Tiles can fade in
 * from half alpha (mode 1) or out from full alpha (mode 2), and fadeComplete is set once alpha
 * passes its limit. Extra textures listed under a Textures child tag load with the layer and can
 * be swapped in by index.
 */
package com.zenvonia.physics;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.BackgroundLayer;
import com.doodlemobile.basket.game2d.Camera;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ScrollingBackground extends BackgroundLayer {
	int index = 0;
	public boolean enabled = false;
	public boolean autoScroll = false;
	public boolean fadeComplete = false;
	float scrollX = 100;
	float scrollY = 0;
	float fadeInProgress = 0;
	float fadeOutProgress = 0;
	public int fadeMode = 0;
	/**
	 * Resetting both counters restarts the chosen fade from its starting alpha.
	 */
	public final void setFadeMode(int fadeMode){
		this.fadeMode = fadeMode;
		fadeInProgress=0f;
		fadeOutProgress=0f;
	}
	public final void setAutoScroll(boolean a){
		autoScroll = a;
	}
	
	protected ArrayList textures = new ArrayList();
	public ScrollingBackground(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void activeResources(){
		super.activeResources();
		
		for ( int i = 0; i < textures.size(); ++i){
			((Texture)textures.get(i)).active();
		}
	}
	
	public final void selectTexture(int index){
		// An index past the last loaded texture leaves the current texture unchanged.
		if ( textures.size() > index)
			setTexture( (Texture) textures.get(index));
	}
	
	@Override
	public final void commitSprites(RenderQueue rq){		
		Camera camera = logic_camera;
		float x = 0;
		float y = 0;
		
		if ( camera != null){
			x = camera.getX(camera_factoryx, camera_basex);
			y = camera.getY(camera_factoryy, camera_basey);
		}
		
		if (autoScroll) {
			// Auto-scroll overrides the camera position; starting at 100, the offset reads 100,
			// 85, 70 and so on, times camera_factoryx.
			x = camera_basex + scrollX*camera_factoryx;
			y = scrollY*camera_factoryy + camera_basey;
			scrollX -= 15;
		}
		
		float targetX = sceneWidth;
		float targetY = sceneHeight;
		float imageX = image.getX();
		float imageY = image.getY();
		
		int startX = 0, endX = 0;
		
		if ( repeatX){
			float dx = x;
			// The tile range starts at the tile nearest the view centre and widens each way until
			// the view is covered; x=0, psx=100, view width 300 and imageX 0 give start -2 and end
			// 2.
			endX = Math.round(dx / psx);
			startX = endX;
			
			while(psx * startX + imageX - psx/2 >= dx - targetX /2){
				--startX;
			}
			
			while(psx * endX+ imageX + psx/2 <= dx + targetX /2){
				++endX;
			}
		}
		
		int startY = 0, endY = 0;
		
		if ( repeatY){
			float dy = y;
			endY = Math.round(dy / psy);
			startY = endY;

			while(psy * startY + imageY - psy/2 >= dy - targetY /2){
				--startY;
			}
			
			while(psy * endY + imageY + psy/2 <= dy + targetY/2){
				++endY;
			}
		}
				
		for ( int iX = startX; iX <= endX; ++iX){
			for  ( int iY = startY; iY <= endY; ++iY){
				Sprite.SnapshotImpl impl = Sprite.allocSnapshot();		
				
				impl.drawable = image.drawable;
				// Each tile after the first is pulled back one unit per step, so neighbouring
				// tiles overlap by one unit.
				impl.x = imageX + iX * psx- x - (iX- startX);
				impl.y = imageY + iY * psy- y - (iY - startY);
				impl.sx = image.sx;
				impl.sy = image.sy;
				impl.red = image.red;
				impl.blue = image.blue;
				impl.green = image.green;
				
				// fade in or out 
				switch(fadeMode){
				case 0:
					impl.alpha = image.alpha;
					break;
				// Alpha is 0.5 plus progress, which grows 0.03 per frame, so fadeComplete is set
				// after 17 increments (0.5 + 0.51 > 1).
				case 1:
					impl.alpha = 0.5f;
					impl.alpha += fadeInProgress;
					if(impl.alpha > 1f)
						fadeComplete = true;
					break;
				// Alpha starts at 1 and falls 0.008 per frame, so fadeComplete is set after
				// roughly 125 increments.
				case 2:
					impl.alpha = 1.0f;
					impl.alpha -= fadeOutProgress;
					if(impl.alpha < 0f)
						fadeComplete = true;
					break;
				default:
					impl.alpha = image.alpha;
				}
				
				rq.add(impl);
			}
		}	
		// Both counters advance on every call whatever the mode, so setFadeMode has to reset them
		// to restart a fade.
		fadeOutProgress += 0.008f;
		fadeInProgress += 0.03f;
	}
	
	@Override
	public final void loadNeededResource(GLCommon gl){
		super.loadNeededResource(gl);
		
		for ( int i = 0; i < textures.size(); ++i){
			((Texture)textures.get(i)).load(gl);
		}
	}
	
	@Override
	protected final void rInflate(XmlPullParser parser, IContext context, AttributeSet attrs) throws IOException,
			XmlPullParserException {
		super.rInflate(parser, context, attrs);
			
		// The outer loop stops at this layer's closing tag and the inner loop at the Textures
		// closing tag, so only this layer's own children are read.
		final int depth = parser.getDepth();
		
		while(true){
			int type = parser.next();
			
			if ( (type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
					|| type == XmlPullParser.END_DOCUMENT)
				break;
			
			if ( type == XmlPullParser.START_TAG && parser.getDepth() <= depth + 1
					&& parser.getName().equals("Textures")){
				IContext contextLocal = this.context;
				int myDepth = parser.getDepth();
				
				while(true){
					int currentType = parser.next();
			
					if ( (currentType == XmlPullParser.END_TAG && parser.getDepth() <= myDepth)
							|| currentType == XmlPullParser.END_DOCUMENT)
						break;
					
					if ( currentType == XmlPullParser.START_TAG && parser.getDepth() <= myDepth + 1){
						String name = parser.getName();
						if ( "texture".compareToIgnoreCase(name) == 0){		
							// The value is -1 when the res attribute is absent.
							int res = attrs.getAttributeIntValue(null, "res", -1);
							
							Texture t = Texture.loadResource(contextLocal, res);
							textures.add(t);
						}
					}
				}
			}
		}
	}
}
