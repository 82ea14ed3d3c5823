/*
 * Holds the parameters of one URL display request: region size, offset, URL, background color and
 * whether to wait for a full load. The three constructors differ only in how color arrives: left
 * at the white default, parsed from a string, or taken as a packed int.
 */
package com.tencent.pandora.webview;

import android.graphics.Color;

public class OpenUrlCommand implements WebViewCommand {
	public int height;
  	public int width;
  	public int offsetX;
  	public int offsetY;
  	public int color = Color.parseColor("White");
  	public String url;
  	public boolean showUntilFullyLoaded = true;
  	public OpenUrlCommand(int width, int height, int offsetX, int offsetY, String url) {
  		this.width = width;
  		this.height = height;
  		this.offsetX = offsetX;
  		this.offsetY = offsetY;
  		this.url = url;
  	}
  	public OpenUrlCommand(int width, int height, int offsetX, int offsetY, String url, String color, boolean showUntilFullyLoaded) {
  		this.width = width;
  		this.height = height;
  		this.offsetX = offsetX;
  		this.offsetY = offsetY;
  		this.url = url;
  		// A null or unparsable color string is caught and logged, and the white default set by the
  		// field initializer is kept, so construction never fails because of color.
  		try {
  			this.color = Color.parseColor(color);
  		}catch(Exception e) {
  			Logger.d("Pandora WebView", "Parse Color(" + color + ") Error: " + e.getMessage());
  		}
  		this.showUntilFullyLoaded = showUntilFullyLoaded;
  	}
  	
  	public OpenUrlCommand(int width, int height, int offsetX, int offsetY, String url, int color, boolean showUntilFullyLoaded) {
  		this.width = width;
  		this.height = height;
  		this.offsetX = offsetX;
  		this.offsetY = offsetY;
  		this.url = url;
  		this.color = color;
  		this.showUntilFullyLoaded = showUntilFullyLoaded;
  	}
  	
  	@Override
  	public boolean equals (Object other) {
    	if (other instanceof OpenUrlCommand) {
    		OpenUrlCommand openUrlCommand = (OpenUrlCommand)other;
    		// Equality compares only size, offset and URL, with a null URL equal only to another
    		// null URL; color and showUntilFullyLoaded are ignored, so two requests for the same
    		// page in the same place with different colors are equal.
    		if (this.width != (openUrlCommand).width || this.height != openUrlCommand.height || this.offsetX != openUrlCommand.offsetX || this.offsetY != openUrlCommand.offsetY
    			|| (this.url == null ? openUrlCommand.url != null : !this.url.equals(openUrlCommand.url))) {
    			return false;
    		}
    		else{
    			return true;
    		}
    	}
    	return super.equals(other);
  	}
}
