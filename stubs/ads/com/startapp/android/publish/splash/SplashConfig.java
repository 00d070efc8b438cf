// Stand-in for the StartApp ad SDK's splash settings, which are not rebuilt here.
package com.startapp.android.publish.splash;

public class SplashConfig {
	public enum Theme { GLOOMY }

	private Theme theme;

	public SplashConfig setTheme(Theme theme) {
		this.theme = theme;
		return this;
	}
}
