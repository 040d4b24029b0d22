/*
 * Robolectric tests of the scan path. tapScannerCard drives the home screen's scanner card,
 * asserts the camera request, and clears the recorded starts. Each test then hands an answer
 * straight to onRequestPermissionsResult. On a grant, the scanner activity receives a decoded QR
 * result, and the result screen must show that text and load it in its web view fragment. On a
 * refusal, only a toast appears. Both tests rely on the earlier clearing, so the next started
 * activity is the one the answer caused.
 */
package com.syrodex.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syrodex.shoppinglist.itemsManager.MyScannerActivity;
import com.syrodex.shoppinglist.itemsManager.ScanerResultActivity;
import com.syrodex.shoppinglist.itemsManager.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The scanner card asks for the camera, the decoded text opens in the result screen's web view. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTest {

    /**
     * Matches the single permission requested, so the handler sees the same entry at index 0 as in
     * the request.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** Taps the scanner card and checks that the camera permission was asked for with code 111. */
    private static MainActivity tapScannerCard() {
        MainActivity home = startHome();
        click(home, R.id.qrScannerFrameLaoyut);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(home).clearNextStartedActivities(); // the system's permission dialog, nothing else
        return home;
    }

    @Test
    public void scannedTextOpensInWebViewAndBackWalksHistory() {
        MainActivity home = tapScannerCard();
        // The grant is recorded in the shadow application as well as passed in the results array,
        // so a later permission check sees the same state the home screen was told.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(111, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant must start the scanner; with the dialog's start cleared, it is the next
        // started activity.
        MyScannerActivity scanner = next(home, MyScannerActivity.class);

        // Calls handleResult directly, as a camera decode would deliver it; the raw bytes and
        // result points are left null because this path never reads them.
        scanner.handleResult(new Result("https://example.org/item", null, null, BarcodeFormat.QR_CODE));
        ScanerResultActivity result = next(scanner, ScanerResultActivity.class);
        assertEquals("https://example.org/item", text(result, R.id.scanResult));
        // If the result screen used another tag, web would be null and the next line would throw.
        WebViewFragment web = (WebViewFragment) result.getSupportFragmentManager().findFragmentByTag("web_view_fragment");
        ShadowWebView webView = shadowOf(web.webView);
        assertEquals("https://example.org/item", webView.getLastLoadedUrl());
        // a rotation restores the retained web view and adds no second one
        ScanerResultActivity rotated = Robolectric.buildActivity(ScanerResultActivity.class, result.getIntent()).setup().recreate().get();
        // Exactly one fragment after recreate means the restored fragment was reused and none was
        // added on top.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());

        // a link followed inside the page: back returns to the scanned page, the next back leaves
        webView.pushEntryToHistory("https://example.org/item");
        // Two history entries give the web view one earlier page, so only the first back can go
        // back in the page.
        webView.pushEntryToHistory("https://example.org/item/details");
        result.onBackPressed();
        idle();
        // One goBack call with the activity still open shows the first back went to the web view.
        assertEquals(1, webView.getGoBackInvocations());
        assertEquals("https://example.org/item", web.webView.getOriginalUrl());
        assertFalse(result.isFinishing());
        result.onBackPressed();
        idle();
        // The count is still 1, so the second back did not reach goBack; the finishing activity
        // and the missing fragment show it closed the screen instead.
        assertEquals(1, webView.getGoBackInvocations());
        assertTrue(result.isFinishing());
        assertNull(result.getSupportFragmentManager().findFragmentByTag("web_view_fragment"));
    }

    @Test
    public void refusedCameraShowsToastAndOpensNothing() {
        MainActivity home = tapScannerCard();
        // The camera is not granted in the shadow application here, so the denied result agrees
        // with the permission state.
        home.onRequestPermissionsResult(111, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.grantcam_permition), ShadowToast.getTextOfLatestToast());
        // Null holds only because tapScannerCard cleared the permission dialog's start.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
