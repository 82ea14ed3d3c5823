/*
 * Marks a close request; any two CloseCommand instances compare equal.
 */
package com.tencent.pandora.webview;

public class CloseCommand implements WebViewCommand {
	@Override
  	public boolean equals (Object other) {
		if(other instanceof CloseCommand)
			return true;
		
		return super.equals(other);
	}
}
