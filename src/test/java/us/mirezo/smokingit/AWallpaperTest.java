/*
 * Checks through the package manager that the app declares exactly one wallpaper service, with the
 * bind permission and the wallpaper XML as its metadata. It then starts that service under
 * Robolectric and asks it for an engine twice.
 */
package us.mirezo.smokingit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AWallpaperTest {

	@Test
	public void registeredAsALiveWallpaperThatGivesANewEngineEachTime() {
		// Scoping the intent to the app's own package keeps wallpaper services from other packages
		// out of the count of one.
		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage("us.mirezo.smokingit");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentServices(bind, PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		ServiceInfo service = found.get(0).serviceInfo;
		assertEquals(AWallpaper.class.getName(), service.name);
		assertEquals(Manifest.permission.BIND_WALLPAPER, service.permission);
		assertEquals(R.xml.wallpaper, service.metaData.getInt(WallpaperService.SERVICE_META_DATA));

		AWallpaper wallpaper = Robolectric.setupService(AWallpaper.class);
		WallpaperService.Engine engine = wallpaper.onCreateEngine();
		assertNotNull(engine);
		// assertNotSame compares references, so handing back a cached engine would fail here.
		assertNotSame(engine, wallpaper.onCreateEngine());
	}
}
