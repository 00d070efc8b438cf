/*
 * Provides a live wallpaper service whose engine adds nothing to the base Engine behaviour.
 */
package us.mirezo.smokingit;

import android.service.wallpaper.WallpaperService;

public class AWallpaper extends WallpaperService {
    
@Override
public Engine onCreateEngine() {
    return new WallpaperEngine();
}

class WallpaperEngine extends Engine {
 
    
}
}
