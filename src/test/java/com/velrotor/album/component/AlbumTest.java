/*
 * Drives the album grid component through the test Host. Media folders are written to a temporary
 * directory and added to the host's media store, then a component is created with an event
 * callback and an album type. Each test calls component methods by name, taps rows and reads the
 * models held by the grid adapter. The checks cover permission answers, album listing and
 * filtering, numbered selection within image and video limits, returned file paths, taps that open
 * screens, the location badge, edited-image replacement, EXIF coordinates and the rounded-corner
 * Glide transform.
 */
package com.velrotor.album.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.velrotor.album.Media;
import com.velrotor.example.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Degrees, minutes and seconds as EXIF rationals, then the reference letters, all split on
     * semicolons by Media.jpeg; the EXIF test expects EAST to read back as 31.2304, 121.4737.
     */
    private static final String EAST = "31/1,13/1,4944/100;N;121/1,28/1,2532/100;E";
    /**
     * Same layout; the longitude 74/1,0/1,2160/100 is 74 + 0/60 + 21.6/3600 = 74.006 degrees, and
     * the W reference makes it negative.
     */
    private static final String WEST = "40/1,42/1,4600/100;N;74/1,0/1,2160/100;W";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    /**
     * Receives the component's event callback; most assertions read its last value.
     */
    private Host.Callback events;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        events = new Host.Callback("events");
    }

    /**
     * The callback is set before the album type, so events sent while the type is applied, such as
     * noAuthority in the denied-files test, reach it.
     */
    private VelrotorAlbumComponent album(int albumType) throws Exception {
        VelrotorAlbumComponent album = (VelrotorAlbumComponent) host.create("velrotor_album_view");
        host.call(album, "setEventCallback", events);
        host.call(album, "albumType", String.valueOf(albumType));
        return album;
    }

    /**
     * The adapter holds the same model objects the tests inspect, so taps that later change
     * numbers or enable flags show through a list taken earlier.
     */
    private List<VelrotorAlbumModel> items(VelrotorAlbumComponent album) {
        return ((DataAdapter<VelrotorAlbumModel>) grid(album).getAdapter()).getDatas();
    }

    private RecyclerView grid(VelrotorAlbumComponent album) {
        return Host.find(album.getHostView(), RecyclerView.class);
    }

    /**
     * Scrolling and settling first binds a view holder for the row; RecyclerView returns null from
     * findViewHolderForAdapterPosition for rows that are not laid out.
     */
    private View itemView(VelrotorAlbumComponent album, int row, int id) throws Exception {
        RecyclerView grid = grid(album);
        grid.scrollToPosition(row);
        host.settle();
        return grid.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private JSONObject lastEvent() {
        return (JSONObject) events.last();
    }

    @Test
    public void initModuleAnswersSuccessWhenGrantedAndNoAuthorityWhenDenied() throws Exception {
        Object init = host.create("Velrotor-Album-withCamera-init");
        Host.Callback answer = new Host.Callback("permission");
        // The first check runs with permissions granted and must answer data true.
        host.call(init, "checkPermission", answer);
        assertEquals("success", ((JSONObject) answer.last()).getString("type"));
        assertEquals(true, ((JSONObject) answer.last()).get("data"));

        // The camera is denied in the shadow application and the host stops granting requests, so
        // the second check must answer noAuthority, again with the kept flag set.
        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
        host.allowPermissions = false;
        host.call(init, "checkPermission", answer);
        assertEquals("noAuthority", ((JSONObject) answer.last()).getString("type"));
        assertTrue(answer.kept.get(1));
    }

    @Test
    public void gridListsTheStoreAfterFilePermissionWithButtonsFirstAndAlbumCounts() throws Exception {
        File camera = Media.folder(tmp.getRoot(), "Camera");
        Media.jpeg(camera, "a.jpg", 40, 30, null);
        Media.jpeg(camera, "b.jpg", 40, 30, null);
        File shots = Media.folder(tmp.getRoot(), "Shots");
        Media.jpeg(shots, "c.jpg", 30, 40, null);
        host.addMedia(camera);
        host.addMedia(shots);
        VelrotorAlbumComponent album = album(1);
        // Only the entry with an imagePath becomes a grid cell, so three images give four cells
        // with the button first as type 3 and its tag as mime type.
        host.call(album, "setCustomButtons", "[{\"imagePath\":\"btn.png\",\"tag\":\"camera\"},{\"tag\":\"skipped\"}]");
        Host.Callback names = new Host.Callback("names");
        host.call(album, "getAlbumTypeNames", names);

        // The first entry has an empty albumId and counts every listed file; the rest are one per
        // folder, with the id taken as the String hash of the folder name, so Camera counts 2 and
        // Shots 1.
        JSONArray albums = (JSONArray) names.last();
        assertEquals("", albums.getJSONObject(0).getString("albumId"));
        assertEquals(3, albums.getJSONObject(0).getIntValue("total"));
        String cameraId = String.valueOf("Camera".hashCode());
        for (int i = 1; i < albums.size(); i++) {
            JSONObject entry = albums.getJSONObject(i);
            assertEquals(entry.getString("albumId").equals(cameraId) ? 2 : 1, entry.getIntValue("total"));
        }
        assertEquals(3, albums.size());
        List<VelrotorAlbumModel> items = items(album);
        assertEquals(4, items.size());
        assertEquals(3, items.get(0).getType());
        assertEquals("camera", items.get(0).getMimeType());

        // Loading by album id keeps the button row first: Camera's two files plus the button make
        // 3; the empty id restores all 4.
        host.call(album, "loadAlbum", "\"" + cameraId + "\"");
        assertEquals(3, items(album).size());
        host.call(album, "loadAlbum", "\"\"");
        assertEquals(4, items(album).size());

        // Type 2 reloads the grid with videos; the media store shadow lists the same files as
        // videos, so every row after the button has type 2 and Camera still yields 3 rows.
        host.call(album, "albumType", "2");
        for (VelrotorAlbumModel model : items(album).subList(1, items(album).size())) {
            assertEquals(2, model.getType());
        }
        host.call(album, "loadAlbum", "\"" + cameraId + "\"");
        assertEquals(3, items(album).size());

        // Each setter changes the live grid; the gutter is read back by asking the first item
        // decoration for the offsets of row 1.
        host.call(album, "setSpanCount", "3");
        assertEquals(3, ((GridLayoutManager) grid(album).getLayoutManager()).getSpanCount());
        host.call(album, "setGutter", "5");
        android.graphics.Rect gutter = new android.graphics.Rect();
        grid(album).getItemDecorationAt(0).getItemOffsets(gutter, itemView(album, 1, com.velrotor.album.R.id.item_layout),
                grid(album), new RecyclerView.State());
        // A gutter of 5 puts 5 pixels on all four sides of a cell.
        assertEquals(new android.graphics.Rect(5, 5, 5, 5), gutter);
        host.call(album, "setRound", "12");
        // A non-zero round clips the cell to its outline.
        assertTrue(itemView(album, 1, com.velrotor.album.R.id.item_layout).getClipToOutline());
        host.call(album, "setAlbumColor", "\"#112233\"");
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) album.getHostView().getBackground()).getColor());
    }

    @Test
    public void deniedFilePermissionSendsNoAuthority() throws Exception {
        // With all-files access refused, creating the component reports noAuthority through the
        // event callback.
        host.allowAllFiles = false;
        album(0);
        assertEquals("noAuthority", lastEvent().getString("type"));
    }

    @Test
    public void tappingCheckAreasNumbersTheSelectionWithinTheLimits() throws Exception {
        File camera = Media.folder(tmp.getRoot(), "Camera");
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            Media.jpeg(camera, name, 40, 30, null);
        }
        host.addMedia(camera);
        VelrotorAlbumComponent album = album(1);
        // At most two items may be checked at once.
        host.call(album, "setMaxCount", "2");
        List<Integer> changes = new ArrayList<>();
        // The listener records the selection size after every change; the whole sequence is
        // checked further down.
        album.getHostView().setOnCheckedChangedListener(checked -> changes.add(checked.size()));

        // A tap on a row's check area sends an event whose data.state is true when the item
        // becomes checked.
        host.tap("check_click_layout", 0);
        assertTrue(lastEvent().getJSONObject("data").getBooleanValue("state"));
        host.tap("check_click_layout", 1);
        List<VelrotorAlbumModel> items = items(album);
        // Selection numbers follow tap order, starting at 1.
        assertEquals(1, items.get(0).getNumber());
        assertEquals(2, items.get(1).getNumber());
        assertEquals("2", ((TextView) itemView(album, 1, com.velrotor.album.R.id.checkTextView)).getText().toString());
        host.call(album, "setSelectNumColor", "\"#FF0000\"");
        host.call(album, "setRound", "0");
        // While numbers are shown, the badge background is a GradientDrawable in the selection
        // colour; after setAlbumSelectNum false it is some other drawable.
        assertEquals(Color.RED, ((GradientDrawable) itemView(album, 1, com.velrotor.album.R.id.checkTextView)
                .getBackground()).getColor().getDefaultColor());
        host.call(album, "setAlbumSelectNum", "false");
        host.call(album, "setRound", "0");
        assertFalse(itemView(album, 1, com.velrotor.album.R.id.checkTextView).getBackground() instanceof GradientDrawable);
        // At the limit the third item is covered and a tap on it changes nothing.
        assertFalse(items.get(2).isCheckEnable());
        // A tap on a covered item must send no event, so the event count is compared rather than
        // the last event.
        int before = events.values.size();
        host.tap("check_click_layout", 2);
        assertEquals(before, events.values.size());

        // Unchecking the first item reports state false with its path, renumbers the remaining
        // selection from 1 and uncovers the third item, as the count is below the limit again.
        host.tap("check_click_layout", 0);
        assertFalse(lastEvent().getJSONObject("data").getBooleanValue("state"));
        assertEquals(items.get(0).getPath(), lastEvent().getJSONObject("data").getString("imagePath"));
        assertEquals(1, items.get(1).getNumber());
        assertTrue(items.get(2).isCheckEnable());
        // Sizes after each change are 1, 2 and 1; the refused tap adds no entry.
        assertEquals(List.of(1, 2, 1), changes);

        // An index past the selection leaves it unchanged; index 0 removes the earliest remaining
        // selection and resets its number to 0.
        host.call(album, "clearCheckedIndex", "5");
        assertEquals(1, album.getHostView().getSelectedModels().size());
        host.call(album, "clearCheckedIndex", "0");
        assertEquals(0, items.get(1).getNumber());
        host.tap("check_click_layout", 2);
        // Clearing empties the selection and sets every number back to 0.
        host.call(album, "clearCheckedImages");
        assertTrue(album.getHostView().getSelectedModels().isEmpty());
        assertEquals(0, items.get(2).getNumber());
    }

    @Test
    public void imagesAndVideosAreNotMixedUnlessAlbumTypeIsThree() throws Exception {
        File camera = Media.folder(tmp.getRoot(), "Camera");
        Media.jpeg(camera, "a.jpg", 40, 30, null);
        Media.jpeg(camera, "b.jpg", 40, 30, null);
        host.addMedia(camera);
        // Robolectric's media store answers both collections with every row: each file is listed
        // once as an image and once as a video.
        VelrotorAlbumComponent album = album(0);
        List<VelrotorAlbumModel> items = items(album);
        // Rows come from an image pass and a video pass, so an image sits either at the first or
        // at the last row; the type of row 0 decides which end.
        int image = items.get(0).getType() == 1 ? 0 : items.size() - 1;
        host.tap("check_click_layout", image);
        // Once an image is checked, only images stay enabled.
        for (VelrotorAlbumModel model : items) {
            assertEquals(model.getType() == 1, model.isCheckEnable());
        }

        host.call(album, "clearCheckedImages");
        // With at most one video, checking a video disables every image and, being at the limit,
        // every other video too.
        host.call(album, "setMaxVideoCount", "1");
        int video = image == 0 ? items.size() - 1 : 0;
        host.tap("check_click_layout", video);
        for (VelrotorAlbumModel model : items) {
            assertEquals(model == items.get(video), model.isCheckEnable());
        }

        // Type 3 allows mixing, so after one check every row stays enabled; the list is fetched
        // again because the grid was reloaded.
        host.call(album, "albumType", "3");
        items = items(album);
        host.call(album, "clearCheckedImages");
        host.tap("check_click_layout", 0);
        for (VelrotorAlbumModel model : items) {
            assertTrue(model.isCheckEnable());
        }
    }

    @Test
    public void selectionComesBackAsCopiesOrOriginalPaths() throws Exception {
        File camera = Media.folder(tmp.getRoot(), "Camera");
        Media.jpeg(camera, "a.jpg", 40, 30, null);
        Media.video(camera, "v.mp4", 2048);
        host.addMedia(camera);
        VelrotorAlbumComponent album = album(0);
        List<VelrotorAlbumModel> items = items(album);
        // Each file is listed both as image and as video, so the image model is the .jpg of type 1
        // and the video model the .mp4 of type 2.
        VelrotorAlbumModel image = null;
        VelrotorAlbumModel video = null;
        for (VelrotorAlbumModel model : items) {
            if (model.getType() == 1 && model.getPath().endsWith(".jpg")) {
                image = model;
            } else if (model.getType() == 2 && model.getPath().endsWith(".mp4")) {
                video = model;
            }
        }
        // Type 3 reloads the grid, so rows are found again by path and type before tapping.
        host.call(album, "albumType", "3");
        items = items(album);
        for (int row = 0; row < items.size(); row++) {
            if (items.get(row).getPath().equals(image.getPath()) && items.get(row).getType() == 1
                    || items.get(row).getPath().equals(video.getPath()) && items.get(row).getType() == 2) {
                host.tap("check_click_layout", row);
            }
        }
        // Selected models in selection order; each answer list below is compared with this order
        // index by index.
        List<String> originals = new ArrayList<>();
        for (VelrotorAlbumModel model : album.getHostView().getSelectedModels()) {
            originals.add(model.getPath());
        }

        Host.Callback copies = new Host.Callback("copies");
        // Copies come back in selection order: a video entry is two comma-separated paths whose
        // first is an existing .mp4, and an image entry is a .jpg with the same bytes as its
        // original.
        host.call(album, "getCheckedImagePaths", copies);
        List<?> paths = (List<?>) copies.last();
        for (int i = 0; i < paths.size(); i++) {
            String path = (String) paths.get(i);
            if (originals.get(i).endsWith(".mp4")) {
                String[] parts = path.split(",");
                assertEquals(2, parts.length);
                assertTrue(parts[0].endsWith(".mp4"));
                assertTrue(Files.exists(new File(parts[0]).toPath()));
            } else {
                assertTrue(path.endsWith(".jpg"));
                assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(originals.get(i)).toPath()),
                        Files.readAllBytes(new File(path).toPath())));
            }
        }

        Host.Callback links = new Host.Callback("links");
        // Both calls answer into one callback; every entry of each list must start with the
        // matching original path.
        host.call(album, "getCheckedImagePathsSymbolicLink", links);
        host.call(album, "getCheckedImageOrginPaths", links);
        for (Object answer : links.values) {
            List<?> list = (List<?>) answer;
            for (int i = 0; i < list.size(); i++) {
                assertTrue(((String) list.get(i)).startsWith(originals.get(i)));
            }
        }

        Host.Callback real = new Host.Callback("real");
        // Each answered entry's first path is an existing file that is not one of the originals.
        host.call(album, "getSymbolicLinkRealLind", real);
        for (Object path : (List<?>) real.last()) {
            String first = ((String) path).split(",")[0];
            assertFalse(originals.contains(first));
            assertTrue(new File(first).isFile());
        }
    }

    @Test
    public void tapsOpenTheBrowserThePreviewOrReportTheButton() throws Exception {
        File camera = Media.folder(tmp.getRoot(), "Camera");
        File clip = Media.video(camera, "v.mp4", 2048);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3725000");
        host.addMedia(camera);
        // Type 2 with one button: row 0 is the button and row 1 the video.
        VelrotorAlbumComponent album = album(2);
        host.call(album, "setCustomButtons", "[{\"imagePath\":\"btn.png\",\"tag\":\"camera\"}]");

        // The retriever shadow gives 3725000 ms, which is 3725 s or 1 h 2 min 5 s; the badge is
        // expected to read 02:05, so the hours do not appear.
        assertEquals("02:05", ((TextView) itemView(album, 1, com.velrotor.album.R.id.timeTextView)).getText().toString());
        // Tapping a video opens the preview screen with the model's path as its URL extra; a tap
        // on its content view closes it and the page is current again.
        host.tap("item_layout", 1);
        host.runLaunched();
        assertTrue(host.current instanceof VelrotorVideoPreviewActivity);
        assertEquals(items(album).get(1).getPath(), host.current.getIntent().getStringExtra(VelrotorVideoPreviewActivity.KEY_VIDEO_URL));
        host.tap("content", -1);
        assertEquals(host.page, host.current);

        // Tapping the button row sends onClickCustomButton with the button's tag as data.
        host.tap("item_layout", 0);
        assertEquals("onClickCustomButton", lastEvent().getString("type"));
        assertEquals("camera", lastEvent().getString("data"));

        // Under type 1, a tap on an image opens the image browser instead.
        host.call(album, "albumType", "1");
        host.tap("item_layout", 1);
        assertTrue(host.runLaunched() instanceof MNImageBrowser.BrowserActivity);
    }

    @Test
    public void locationBadgeShowsForPhotosTakenEastOfZero() throws Exception {
        File camera = Media.folder(tmp.getRoot(), "Camera");
        Media.jpeg(camera, "east.jpg", 40, 30, EAST);
        Media.jpeg(camera, "west.jpg", 40, 30, WEST);
        Media.jpeg(camera, "none.jpg", 40, 30, null);
        host.addMedia(camera);
        VelrotorAlbumComponent album = album(1);
        // Both showLocation and a badge image are set before the rows are read one by one.
        host.call(album, "showLocation", "true");
        host.call(album, "setlocationImage", "\"pin.png\"");
        List<VelrotorAlbumModel> items = items(album);
        for (int row = 0; row < items.size(); row++) {
            boolean east = items.get(row).getPath().contains("east");
            View badge = itemView(album, row, com.velrotor.album.R.id.location_id);
            // Only the photo with north and east references shows the badge; the western one,
            // whose longitude is negative, and the one without GPS hide it.
            assertEquals(items.get(row).getPath(), east ? View.VISIBLE : View.GONE, badge.getVisibility());
            if (items.get(row).getPath().contains("west")) {
                assertTrue(items.get(row).getLongitude() < 0);
            }
        }
    }

    @Test
    public void editedImageTakesTheOldOnesPlaceAndIsSelected() throws Exception {
        File camera = Media.folder(tmp.getRoot(), "Camera");
        Media.jpeg(camera, "a.jpg", 40, 30, null);
        host.addMedia(camera);
        VelrotorAlbumComponent album = album(1);
        String old = items(album).get(0).getPath();
        // The data names the new savePath and the oldPath it replaces; the model at the old path
        // takes the new path and becomes checked with number 1.
        host.call(album, "changeListEditImage", "{\"data\":{\"savePath\":\"/edited.png\",\"oldPath\":\"" + old + "\"}}");
        assertEquals("/edited.png", items(album).get(0).getPath());
        assertEquals(1, items(album).get(0).getNumber());
        assertEquals(1, album.getHostView().getSelectedModels().size());
        // Replacing the already edited image must not add a second selection.
        host.call(album, "changeListEditImage", "{\"data\":{\"savePath\":\"/again.png\",\"oldPath\":\"/edited.png\"}}");
        assertEquals(1, album.getHostView().getSelectedModels().size());
    }

    @Test
    public void imageExifAnswersTheLocationWithSouthAndWestNegative() throws Exception {
        VelrotorAlbumComponent album = album(1);
        Host.Callback exif = new Host.Callback("exif");
        // The EAST file reads back as decimal degrees; a file without GPS answers an empty object.
        host.call(album, "getImageExif", "\"" + Media.jpeg(tmp.getRoot(), "e.jpg", 8, 8, EAST).getPath() + "\"", exif);
        assertEquals(31.2304, ((JSONObject) exif.last()).getDoubleValue("latitude"), 1e-4);
        assertEquals(121.4737, ((JSONObject) exif.last()).getDoubleValue("longitude"), 1e-4);
        host.call(album, "getImageExif", "\"" + Media.jpeg(tmp.getRoot(), "n.jpg", 8, 8, null).getPath() + "\"", exif);
        assertTrue(((JSONObject) exif.last()).isEmpty());

        // 33/1,52/1,768/100 is 33 + 52/60 + 7.68/3600 = 33.8688; S and W negate the value, E keeps
        // it positive.
        assertEquals(-33.8688, VelrotorAlbumView.convertRationalLatLonToFloat("33/1,52/1,768/100", "S"), 1e-4);
        assertEquals(-74.006, VelrotorAlbumView.convertRationalLatLonToFloat("74/1,0/1,2160/100", "W"), 1e-4);
        assertEquals(74.006, VelrotorAlbumView.convertRationalLatLonToFloat("74/1,0/1,2160/100", "E"), 1e-4);
    }

    @Test
    public void roundTransformKeepsSquareCornersOpaqueAndCutsRoundOnes() throws Exception {
        // Radius 20, with only the left-top corner kept square.
        GlideImageUtil.GlideRoundTransform transform = new GlideImageUtil.GlideRoundTransform(host.app, 20);
        transform.setLeftTopRound(false);
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap result = transform.transform(new BitmapPoolAdapter(), source, 100, 100);
        // (0,0) lies in the square corner and stays opaque; the top-right and bottom-left corner
        // pixels fall outside their arcs and become transparent, while the centre keeps the source
        // colour.
        assertEquals(255, Color.alpha(result.getPixel(0, 0)));
        assertEquals(0, Color.alpha(result.getPixel(99, 0)));
        assertEquals(0, Color.alpha(result.getPixel(0, 99)));
        assertEquals(Color.RED, result.getPixel(50, 50));

        // Equality covers the corner flags as well as the radius: the same radius differs until
        // the flag matches, and equal transforms share a hash code.
        GlideImageUtil.GlideRoundTransform same = new GlideImageUtil.GlideRoundTransform(host.app, 20);
        assertFalse(transform.equals(same));
        same.setLeftTopRound(false);
        assertEquals(transform, same);
        assertEquals(transform.hashCode(), same.hashCode());
        MessageDigest key = MessageDigest.getInstance("SHA-256");
        MessageDigest other = MessageDigest.getInstance("SHA-256");
        // Different radii must feed different bytes into Glide's disk-cache key.
        transform.updateDiskCacheKey(key);
        new GlideImageUtil.GlideRoundTransform(host.app, 10).updateDiskCacheKey(other);
        assertFalse(java.util.Arrays.equals(key.digest(), other.digest()));
    }
}
