/*
 * Each test builds MainActivity_ under Robolectric against its own Backend, started before and
 * stopped after, so listener counts, votes, registrations and the request log start empty. Tests
 * act through the screen's fields and clicks, then poll with waitFor, which alternates real sleeps
 * with main-looper idling so replies from background threads get applied. Private fields are read
 * by reflection.
 */
package com.mad.uaradio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.mad.uaradio.R;
import com.mad.uaradio.gcm.UtilGCM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.Callable;

import backend.Backend;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedString;

/**
 * The main screen's jobs, with the backend stand-in on this machine (the pom's proxy setting
 * sends the app's host names to it).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The stream host and port the backend lists for its channels; with the proxy setting, URLs
     * under it reach the backend's mount points.
     */
    private static final String STREAM = "http://stream-service.example:8000";

    private Context app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A new backend per test restarts its track clock, so music id 1001 is current for the
        // first 30 seconds, and its listener and vote counts start at zero.
        backend = new Backend(Integer.getInteger("http.proxyPort"));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Launches the main screen and waits for the default station's servers. */
    private MainActivity launch() throws Exception {
        // setup takes the screen through create, start and resume; MainActivity_ is used as
        // MainActivity so its fields can be read.
        final MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The list fills only after the channel reply arrives, so tests that need servers must not
        // act sooner.
        waitFor(() -> !activity.list.isEmpty());
        return activity;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round; after 10 seconds the test fails with "timed
        // out", and idle runs every task posted to the main looper.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long requests(String request) {
        return backend.requests.stream().filter(request::equals).count();
    }

    private static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static long currentId(MainActivity activity) throws Exception {
        // mCurrentId is private; -1 stands for no known track id, which the waits below test
        // against.
        Field id = MainActivity.class.getDeclaredField("mCurrentId");
        id.setAccessible(true);
        return id.getLong(activity);
    }

    private static boolean shown(View view) {
        // Only VISIBLE counts, so INVISIBLE and GONE are both hidden, while a view inside a hidden
        // parent still reads as shown.
        return view.getVisibility() == View.VISIBLE;
    }

    /** Plays the stream and waits for its title, listener count and track id. */
    private static void playAndWait(MainActivity activity) throws Exception {
        activity.playStop.performClick();
        // The button is disabled while the stream opens, so enabled again, with listener text and
        // an id, means playback began and the track lookup finished.
        waitFor(() -> activity.playStop.isEnabled() && activity.listener.length() > 0 && currentId(activity) != -1);
    }

    /** What the player reports for a new track; waits for the listener count and track id. */
    private static void newTitle(MainActivity activity) throws Exception {
        // Calls the player's metadata callback directly with the first track's title, so no stream
        // needs to be playing.
        activity.playerMetadata("StreamTitle", "Океан Ельзи - Обійми");
        waitFor(() -> activity.listener.length() > 0 && currentId(activity) != -1);
    }

    @Test
    public void startListsTheStationAndAutostartsItsFirstActiveServer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autostart", true).commit();
        MainActivity activity = launch();

        ListView stations = activity.listView;
        assertEquals(1, stations.getAdapter().getCount());
        View row = stations.getAdapter().getView(0, null, stations);
        assertEquals("UAradio", ((TextView) row.findViewById(R.id.textStation)).getText().toString());
        // Stop icon without any click shows autostart began playback; the connection to the first
        // active mount, /uaradio128, comes later, hence the wait.
        assertEquals(R.drawable.btn_stop, icon(activity.playStop));
        waitFor(() -> requests("GET /uaradio128") == 1);
    }

    @Test
    public void playShowsStopAndStopClearsTheTrack() throws Exception {
        MainActivity activity = launch();
        assertEquals(R.drawable.btn_play, icon(activity.playStop));

        activity.playStop.performClick();
        // The icon changes at once, before the stream opens, and the button stays disabled until
        // it has.
        assertEquals(R.drawable.btn_stop, icon(activity.playStop));
        assertFalse(activity.playStop.isEnabled());
        waitFor(() -> activity.playStop.isEnabled() && activity.listener.length() > 0 && shown(activity.mLikeImageView));
        assertEquals(1, requests("GET /uaradio128"));

        activity.playStop.performClick();
        // Stopping clears title and listener at once, but the vote views hide only once the looper
        // runs, so it is idled first.
        assertEquals(R.drawable.btn_play, icon(activity.playStop));
        assertEquals("", activity.artist.getText().toString());
        assertEquals("", activity.listener.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(activity.mLikeImageView) || shown(activity.mDislikeImageView) || shown(activity.mRatingTextView));
        waitFor(() -> activity.playStop.isEnabled());
    }

    @Test
    public void savedStreamIsPlayedAndAStreamThatCannotBeOpenedReturnsToStopped() throws Exception {
        // With the backend down no channel list arrives, so the stream saved in preferences is
        // what plays, and opening it fails.
        backend.stop();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("stream", STREAM + "/uaradio128").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();

        activity.playStop.performClick();
        assertEquals("no servers came, so the saved stream plays", R.drawable.btn_stop, icon(activity.playStop));
        waitFor(() -> activity.playStop.isEnabled());
        assertEquals(R.drawable.btn_play, icon(activity.playStop));
    }

    @Test
    public void qualityPopupPlaysThePickedActiveServerAndSavesIt() throws Exception {
        MainActivity activity = launch();
        // another listener of the 32k stream
        HttpURLConnection other = (HttpURLConnection) new URL(STREAM + "/uaradio32").openConnection();
        // Reading opens the connection, so the backend counts this listener on /uaradio32 before
        // the app joins.
        other.getInputStream();

        activity.stations.performClick();
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Two entries: the 64k server is marked inactive in the channel reply and left out.
        assertEquals(2, entries.getAdapter().getCount());
        assertEquals("128k mp3", entries.getAdapter().getItem(0).toString());
        assertEquals("32k aac", entries.getAdapter().getItem(1).toString());
        assertNull("the inactive server matches no entry", activity.getUrl("64k mp3"));

        // Picks 32k aac; the listener count then reads 2, the other listener plus the app, and the
        // chosen URL is saved as the stream.
        shadowOf(entries).performItemClick(1);
        waitFor(() -> "- 2".equals(activity.listener.getText().toString()));
        assertEquals("the app and the other listener", 2, requests("GET /uaradio32"));
        assertEquals(STREAM + "/uaradio32", PreferenceManager.getDefaultSharedPreferences(app).getString("stream", null));
        other.disconnect();
    }

    @Test
    public void stationMenuOpensAndItsStationPlays() throws Exception {
        MainActivity activity = launch();
        // The station list starts hidden; the menu button shows it, and picking a station hides
        // it, sets the title and starts playback.
        assertFalse(activity.listView.isShown());
        activity.findViewById(R.id.menu).performClick();
        assertTrue(activity.listView.isShown());

        shadowOf(activity.listView).performItemClick(0);
        assertFalse(activity.listView.isShown());
        assertEquals("UAradio", activity.title.getText().toString());
        waitFor(() -> requests("GET /uaradio128") == 1);
        assertEquals(R.drawable.btn_stop, icon(activity.playStop));
    }

    @Test
    public void nowPlayingShowsTitleListenersAndVoteButtons() throws Exception {
        MainActivity activity = launch();
        playAndWait(activity);

        assertEquals("Океан Ельзи - Обійми", activity.artist.getText().toString());
        assertEquals("- 1", activity.listener.getText().toString());
        assertTrue(shown(activity.mLikeImageView) && shown(activity.mDislikeImageView));
        // 1001 is the history entry's all_music_id; the entry's own id is 1, the backend's first
        // track number.
        assertEquals(1001, currentId(activity));
    }

    @Test
    public void listenerCountOfZeroShowsOne() throws Exception {
        MainActivity activity = launch();
        newTitle(activity);
        // No stream is open, so the backend reports 0 listeners for the server, yet the screen
        // shows 1.
        assertEquals("- 1", activity.listener.getText().toString());
    }

    @Test
    public void likeShowsTheRatingAndHidesTheButtons() throws Exception {
        MainActivity activity = launch();
        playAndWait(activity);

        activity.mLikeImageView.performClick();
        waitFor(() -> shown(activity.mRatingTextView));
        // The first like gets up 1, down 0 and shows 1; the dislike test below gets up 0, down 1
        // and shows -1, so the rating is up minus down.
        assertEquals("Рейтинг: 1", activity.mRatingTextView.getText().toString());
        assertFalse(shown(activity.mLikeImageView) || shown(activity.mDislikeImageView));
        assertEquals(1, requests("POST /api/v2/music/1001/like/"));
    }

    @Test
    public void voteBeforeTheIdIsKnownSecondVoteAndFailedVote() throws Exception {
        MainActivity activity = launch();
        // Tapped before any track id is known, so no request goes out, as the count below
        // confirms.
        activity.mDislikeImageView.performClick();
        newTitle(activity);
        activity.mDislikeImageView.performClick();
        waitFor(() -> shown(activity.mRatingTextView));
        assertEquals("Рейтинг: -1", activity.mRatingTextView.getText().toString());
        assertEquals("only the tap after the id was known", 1, requests("POST /api/v2/music/1001/dislike/"));

        newTitle(activity);
        // A new title, even of the same track, hides the rating again.
        assertFalse(shown(activity.mRatingTextView));
        // This address already voted on 1001, so the backend answers 400 with up 0, down 1; the
        // screen keeps rating -1 and shows a toast.
        activity.mLikeImageView.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Вы уже голосовали за данную композицию", ShadowToast.getTextOfLatestToast());
        assertEquals("Рейтинг: -1", activity.mRatingTextView.getText().toString());
        assertTrue(shown(activity.mRatingTextView));
        assertFalse(shown(activity.mLikeImageView));

        // The like callback is fetched by reflection and given a 400 whose body is {} and which
        // has no converter, so no counts can be read; the rating is then hidden.
        Field callback = MainActivity.class.getDeclaredField("mLikeResponceCallback");
        callback.setAccessible(true);
        ((Callback<?>) callback.get(activity)).failure(RetrofitError.httpError("",
                new Response("", 400, "Bad Request", Collections.emptyList(), new TypedString("{}")), null, null));
        waitFor(() -> !shown(activity.mRatingTextView));

        newTitle(activity);
        // With the backend gone the like fails with no reply at all; buttons and rating all end
        // hidden.
        backend.stop();
        activity.mLikeImageView.performClick();
        waitFor(() -> !shown(activity.mLikeImageView));
        assertFalse(shown(activity.mRatingTextView) || shown(activity.mDislikeImageView));
    }

    @Test
    public void seekBarSetsTheVolumeAndVolumeKeysMoveIt() throws Exception {
        MainActivity activity = launch();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());

        seekBar.setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The key handler copies the music volume into the bar, so it reads 7, the value set just
        // before the key.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(7, seekBar.getProgress());
    }

    @Test
    public void callStopsPlaybackAndItsEndResumesOnlyWhatItStopped() throws Exception {
        // Built directly, not through launch(), so the controller is kept for destroying the
        // screen later.
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity activity = screen.get();
        waitFor(() -> !activity.list.isEmpty());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("a call that paused nothing resumes nothing", R.drawable.btn_play, icon(activity.playStop));

        playAndWait(activity);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(R.drawable.btn_play, icon(activity.playStop));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Idle resumes what the call stopped, opening a second connection to /uaradio128.
        assertEquals(R.drawable.btn_stop, icon(activity.playStop));
        waitFor(() -> requests("GET /uaradio128") == 2);

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        screen.destroy();
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("a destroyed screen no longer follows calls", R.drawable.btn_play, icon(activity.playStop));
    }

    @Test
    public void settingsOpenTheAutostartPreference() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.settings).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Setting.class.getName(), started.getComponent().getClassName());

        Setting setting = Robolectric.buildActivity(Setting.class, started).setup().get();
        assertFalse(((CheckBoxPreference) setting.findPreference("autostart")).isChecked());
    }

    @Test
    public void emailOpensAMailChooserOrSaysThereIsNoMailApp() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.email).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // From here starting an activity that nothing resolves throws, as on a device without a
        // mail app, and the screen answers with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.email).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        MainActivity activity = launch();
        // Back opens a confirmation dialog instead of finishing; No keeps the screen, Yes finishes
        // it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Выйти из приложения?", shadowOf(dialog).getTitle().toString());
        assertEquals("Нет", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks reach their handlers through a posted message, so the looper is
        // idled before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Да", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerTakesItsAdUnitFromTheBackend() throws Exception {
        MainActivity activity = launch();
        // The banner view is added only after the ad reply, so the wait is on the child count.
        waitFor(() -> activity.adView.getChildCount() > 0);
        AdView ad = (AdView) activity.adView.getChildAt(0);
        assertEquals("ca-app-pub-0000000000000000/1234567890", ad.getText().toString());
    }

    @Test
    public void firstLaunchStoresAndSendsTheRegistrationIdOnce() throws Exception {
        final MainActivity first = launch();
        // Registration and its upload run in the background; the backend records the deviceid
        // query when it arrives.
        waitFor(() -> !backend.devices.isEmpty());
        String id = UtilGCM.getRegistrationId(app);
        assertTrue(id.startsWith(first.SENDER_ID + ":"));
        assertEquals(Collections.singleton(id), backend.devices);

        // The second launch shares the first's preferences, finds the stored id and sends it no
        // more.
        final MainActivity second = launch();
        waitFor(() -> second.adView.getChildCount() > 0);
        assertEquals(id, UtilGCM.getRegistrationId(app));
        assertEquals(Collections.singleton(id), backend.devices);
        assertEquals(1, requests("GET /mobile/android?deviceid=" + id));
    }
}
