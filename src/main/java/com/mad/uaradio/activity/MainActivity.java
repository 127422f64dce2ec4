package com.mad.uaradio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mad.uaradio.R;
import com.mad.uaradio.UAradio;
import com.mad.uaradio.adapter.StationsAdapter;
import com.mad.uaradio.api.model.Ad;
import com.mad.uaradio.api.model.Api2History;
import com.mad.uaradio.api.model.ErrorResult;
import com.mad.uaradio.api.model.Result;
import com.mad.uaradio.api.model.VoteResult;
import com.mad.uaradio.api.model.server.Server;
import com.mad.uaradio.api.model.server.ServerData;
import com.mad.uaradio.api.model.servers.Servers;
import com.mad.uaradio.gcm.UtilGCM;
import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity
public class MainActivity extends FragmentActivity implements PlayerCallback {

    /**
     * Every network call goes through app, either getApiService() or getApiServicePort().
     */
    @App
    UAradio app;

    /**
     * initControls sets audioManager and volumeSeekbar, and onKeyDown reads them, so onKeyDown
     * depends on initControls having run in onCreate.
     */
    AudioManager audioManager;
    SeekBar volumeSeekbar;

    @ViewById
    ImageButton stations, playStop;

    @ViewById
    TextView title, artist, listener;

    @ViewById
    ListView listView;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    ImageView mLikeImageView;
    @ViewById
    ImageView mDislikeImageView;
    @ViewById
    TextView mRatingTextView;

    /**
     * Station id as a string, passed to getServer. onCreate sets it from the default entry and a
     * station tap changes it. playerMetadata also reads it to refresh the listener count.
     */
    String idStation;
    /**
     * Anchored to the stations button and refilled from list on each tap, so it always shows the
     * current station's streams.
     */
    PopupMenu popup;
    /**
     * Active servers of the current station, in the order the server returns them, rebuilt on each
     * getServer success. Popup titles and getUrl(String) both use the label bitrate + "k " +
     * sFormat, so the two must stay in the same format.
     */
    List<Server> list;

    Context context;

    private Gson mGson = new Gson();

    /**
     * Track id for voting, where -1 means none and like/dislike are ignored. Each StreamTitle
     * resets it, the first history result sets it, and stop() clears it.
     */
    private long mCurrentId = -1;

    SlidingMenu menu;

    @ViewById
    LinearLayout adView;

    /**
     * A new player is created on each play(), and stop() stops it and sets it to null.
     */
    MultiPlayer multiPlayer;
    /**
     * Set true by play and false by stop and playerException. The play/stop button chooses its
     * action from this flag.
     */
    boolean isPlaying;
    /**
     * Set only when a call stopped playback, so the idle state resumes only streams the call
     * interrupted.
     */
    boolean isPausedInCall;
    PhoneStateListener callStateListener;

    /**
     * Stream last chosen. getUrl() falls back to the saved "stream" preference while this is null.
     */
    String lastUrl;

    /**
     * Index among the active servers of the stream last picked from the bitrate popup, set by
     * getUrl(String), or 0 after a station tap. playerMetadata reads the listener count at this index.
     */
    int idList;

    /**
     * Time of the last listener-count request, starting at 0, so the first metadata event always
     * triggers one.
     */
    long systemTime;

    /**
     * Created on the thread that builds the activity, so the runnables posted here run on the main
     * thread.
     */
    private Handler uiHandler = new Handler();

    GoogleCloudMessaging gcm;

    /**
     * play() disables the button, and this callback, playerStopped or playerException enables it
     * again.
     */
    @Override
    public void playerStarted() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                playStop.setEnabled(true);
            }
        });
    }

    @Override
    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {

    }

    @Override
    public void playerStopped(int perf) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                playStop.setEnabled(true);

            }
        });
    }

    /**
     * Resets the play state so the next tap on playStop starts a new player.
     */
    @Override
    public void playerException(final Throwable t) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                playStop.setEnabled(true);
                isPlaying = false;
                playStop.setImageResource(R.drawable.btn_play);
            }
        });
    }


    /**
     * Runs two independent steps. The posted runnable shows the title and refreshes the listener
     * count, and the code after it starts the history lookup for voting.
     */
    @Override
    public void playerMetadata(final String key, final String value) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("StreamTitle".equals(key)) {
                    artist.setText(value);
                }

                // Throttles the count request to one per more than 100 ms. For example, if the
                // last fetch was at 1000, an event at 1050 is skipped and one at 1101 fetches.
                if (systemTime + 100 < System.currentTimeMillis()) {
                    systemTime = System.currentTimeMillis();
                    app.getApiServicePort().getServer(idStation, new retrofit.Callback<ServerData>() {
                                @Override
                                public void success(ServerData serverData, Response response) {
                                    // idList counts active servers only, as the popup lists them.
                                    List<Server> active = new ArrayList<Server>();
                                    for (Server s : serverData.objects) {
                                        if (s.active)
                                            active.add(s);
                                    }
                                    // A count of 0 is displayed as 1.
                                    if (active.get(idList).listenersAir == 0)
                                        active.get(idList).listenersAir++;
                                    listener.setText("- " + active.get(idList).listenersAir);
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                }
                            }
                    );
                }
            }
        });

        // A new title makes the old vote stale, so the rating is hidden, the buttons come back,
        // and the id is cleared until history answers. A vote tapped before that answer is
        // ignored.
        if ("StreamTitle".equals(key)) {

            hideRating();
            showVoteButtons();
            mCurrentId = -1;

            // The history request takes no station id, and the first result's AllMusicId becomes
            // the voting target.
            app.getApiServicePort().getHistoryInformation(new retrofit.Callback<Api2History>() {
                @Override
                public void success(Api2History api2History, Response response) {
                    if (api2History != null
                            && api2History.getResults() != null
                            && api2History.getResults().size() > 0) {

                        Result result = api2History.getResults().get(0);
                        mCurrentId = result.getAllMusicId();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                }
            });
        }
    }

    /**
     * These show/hide helpers post to uiHandler, so Retrofit callbacks and other threads can call
     * them.
     */
    private void showVoteButtons() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mLikeImageView.setVisibility(View.VISIBLE);
                mDislikeImageView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void hideVoteButtons() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mLikeImageView.setVisibility(View.GONE);
                mDislikeImageView.setVisibility(View.GONE);
            }
        });

    }

    private void showRating(final String rating) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mRatingTextView.setText(rating);
                mRatingTextView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void hideRating() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mRatingTextView.setVisibility(View.GONE);
            }
        });
    }

    void showToast(final String msg) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shared by like and dislike. A successful body is parsed as VoteResult and the rating shows
     * up minus down, so up 7 and down 2 show 5. A null or unparsable body, or missing counts,
     * hides both the rating and the buttons.
     */
    private retrofit.Callback<Response> mLikeResponceCallback = new retrofit.Callback<Response>() {
        @Override
        public void success(Response response, Response response2) {
            String strResponce = typedInputToString(response.getBody());
            Log.d(TAG, "success: like/dislike " + strResponce);
            try {
                final VoteResult voteResult = mGson.fromJson(strResponce, VoteResult.class);
                // Missing counts are thrown so they reach the same catch as parse errors.
                if (voteResult == null || voteResult.getDown() == null || voteResult.getUp() == null) {
                    throw new Exception("srong voteresult");
                }
                hideVoteButtons();
                showRating("Рейтинг: " + (voteResult.getUp() - voteResult.getDown()));
            } catch (Exception e) {
                e.printStackTrace();
                hideRating();
                hideVoteButtons();
            }

        }

        @Override
        public void failure(RetrofitError error) {
            // A 400 reply with a body means the user has already voted, and it still carries the
            // counts. The rating is shown along with a toast, or hidden when the body has no
            // counts. Any other failure hides the rating and the buttons.
            if (error.getResponse() != null && error.getResponse().getStatus() == 400  &&  error.getResponse().getBody() != null) {
                String strResponce = typedInputToString(error.getResponse().getBody());
                try {
                    ErrorResult voteResult = mGson.fromJson(strResponce, ErrorResult.class);
                    if (voteResult == null || voteResult.getDown() == null || voteResult.getUp() == null) {
                        throw new Exception("srong voteresult");
                    }
                    showRating("Рейтинг: " + (voteResult.getUp() - voteResult.getDown()));
                } catch (Exception e) {
                    e.printStackTrace();
                    hideRating();
                }
                // The buttons are hidden whether or not the counts parsed, so a second vote cannot
                // be tapped.
                hideVoteButtons();
                showToast("Вы уже голосовали за данную композицию");
            } else {
                hideVoteButtons();
                hideRating();
            }



        }
    };

    /**
     * Does nothing until history has supplied an id for the current title.
     */
    void onLikeClick() {
        if (mCurrentId != -1)
            app.getApiServicePort().like(mCurrentId, mLikeResponceCallback);
    }

    void onDislikeClick() {
        if (mCurrentId != -1)
            app.getApiServicePort().dislike(mCurrentId, mLikeResponceCallback);
    }

    // Reads the whole response body into a string
    private String typedInputToString(TypedInput body) {
        // Returns null if reading throws. Each line gets the platform separator appended,
        // including the last one. A null result makes mGson.fromJson return null, which the vote
        // callbacks then reject.
        String result = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            // InputStreamReader without a charset decodes with the platform default.
            reader = new BufferedReader(new InputStreamReader(body.in()));

            String line;
            String separator = System.getProperty("line.separator");

            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append(separator);
            }

            result = sb.toString();

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Throwable ignore) {
        }

        return result;
    }

    @Override
    public void playerAudioTrackCreated(AudioTrack audioTrack) {
    }

    @Click
    void menu() {
        menu.toggle();
    }

    /**
     * getUrl(String) returns null when no server label matches the title, and play ignores null.
     */
    void play(MenuItem item) {
        play(getUrl(item.getTitle().toString()));
    }

    /**
     * Starts the stream asynchronously and disables the button until a player callback re-enables
     * it. This replaces multiPlayer without stopping the old one, so the callers that switch
     * streams call stop() first.
     */
    void play(String url) {

        if (url != null) {
            multiPlayer = new MultiPlayer(this);
            multiPlayer.playAsync(url);
            isPlaying = true;
            playStop.setImageResource(R.drawable.btn_stop);
            playStop.setEnabled(false);
        }
    }

    /**
     * Clears the artist, listener count and voting state. The button is left disabled here, and
     * the player's stop callback is what enables it again.
     */
    void stop() {
        if (multiPlayer != null) {
            multiPlayer.stop();
            multiPlayer = null;
        }

        artist.setText("");
        listener.setText("");

        mCurrentId = -1;
        hideRating();
        hideVoteButtons();

        isPlaying = false;
        playStop.setImageResource(R.drawable.btn_play);
        playStop.setEnabled(false);
    }

    /**
     * Рекламная площадка
     */
    public void publisherAd(LinearLayout adLayout, Context context, String blockId) {
        // The banner is 320×50 dp converted to pixels, so a density of 2.0 gives 640×100. Any
        // views already in adLayout are removed first, so repeated calls leave one banner.
        AdView adView = new AdView(context);
        adView.setAdUnitId(blockId);
        adView.setAdSize(AdSize.BANNER);

        final float scale = context.getResources().getDisplayMetrics().density;
        int widthBanner = (int) (320 * scale);
        int heightBanner = (int) (50 * scale);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthBanner, heightBanner);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adLayout.removeAllViewsInLayout();
        adLayout.addView(adView, params);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The application context is kept for GCM storage and the ad view, which outlive this
        // call.
        context = getApplicationContext();

        // GCM registration runs only when Play Services is usable and no registration id is stored
        // yet.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = UtilGCM.getRegistrationId(context);

            if (regid.isEmpty()) {
                registerInBackground();
            }

        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }

        // The ad unit id is built as client + "/" + slot from the API reply, and the banner loads
        // only if that request succeeds.
        app.getApiService().getAd(new retrofit.Callback<Ad>() {
            @Override
            public void success(Ad ad, Response response) {
                publisherAd(adView, context, ad.client + "/" + ad.slot);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.i("Main", "failure:" + retrofitError.getLocalizedMessage());
            }
        });


        // Left-side menu that opens with a swipe anywhere on the screen. Its content comes from
        // menu_fragment, and the station list is then looked up by hand.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.sliding_menu_padding);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.menu_fragment);

        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        findViewById(R.id.mDislikeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDislikeClick();
            }
        });

        findViewById(R.id.mLikeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });

        // The popup's items are filled later, on each tap of stations.
        popup = new PopupMenu(this, stations);
        list = new ArrayList<Server>();

        // The station list holds one fixed default entry with id 1, which the adapter shows in the
        // side menu.
        List<Servers> serversList = new ArrayList<Servers>();
        Servers servers = new Servers();
        servers._default = true;
        servers.description = "Головний канал";
        servers.genre = "всі жанри";
        servers.title = "UAradio";
        servers.resourceUri = "/api/servers/1/";
        servers.pid = 4747;
        servers.id = 1;
        serversList.add(servers);

        progressBar.setVisibility(View.GONE);

        StationsAdapter adapter = new StationsAdapter(getBaseContext(), R.layout.item_list_menu, serversList);
        listView.setAdapter(adapter);

        // Loads the servers of the first default entry only, and break stops after one request. On
        // success it fills list and sets lastUrl to the first active server, then plays only if
        // the "autostart" preference is true.
        for (Servers s : serversList) {
            if (s._default) {
                idStation = String.valueOf(s.id);
                app.getApiServicePort().getServer(idStation, new retrofit.Callback<ServerData>() {
                            @Override
                            public void success(ServerData serverData, Response response) {
                                list.clear();
                                for (Server s : serverData.objects) {
                                    if (s.active)
                                        list.add(s);
                                }
                                if (list.size() > 0) {
                                    lastUrl = "http://" + list.get(0).host + ":" + list.get(0).port + list.get(0).mountPoint;
                                    if (PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("autostart", false))
                                        play(lastUrl);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                            }
                        }
                );
                break;
            }
        }

        // Switching station closes the menu, sets the title and loads that station's servers. If
        // no server is active, list ends up empty and current playback continues.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menu.toggle();
                idStation = String.valueOf(((Servers) listView.getAdapter().getItem(position)).id);
                title.setText(((Servers) listView.getAdapter().getItem(position)).title);
                app.getApiServicePort().getServer(idStation, new retrofit.Callback<ServerData>() {
                            @Override
                            public void success(ServerData serverData, Response response) {
                                list.clear();

                                for (Server s : serverData.objects) {
                                    if (s.active)
                                        list.add(s);
                                }

                                if (list.size() > 0) {
                                    lastUrl = "http://" + list.get(0).host + ":" + list.get(0).port + list.get(0).mountPoint;
                                    // Resets idList to the first active server, the one now
                                    // playing, so the listener count matches it.
                                    idList = 0;
                                    // Stops the current player before the new one starts.
                                    stop();
                                    play(lastUrl);
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                            }
                        }
                );
            }
        });

        stations.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                popup.getMenu().clear();
                for (Server s : list)
                    popup.getMenu().add(s.bitrate + "k " + s.sFormat);

                // getUrl(String) records idList, sets lastUrl and saves the chosen URL under
                // "stream", so it is reused later.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        stop();
                        play(item);
                        return true;
                    }
                });
                popup.show();

            }
        });

        // When not playing, it plays lastUrl or the saved stream. If neither exists, play(null)
        // does nothing.
        playStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlaying) {
                    play(getUrl());
                } else {
                    stop();
                }
            }
        });

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Setting.class));
            }
        });

        // Opens a chooser for apps that handle the message/rfc822 type, and the catch shows a
        // toast when no app can send it.
        findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                try {
                    startActivity(Intent.createChooser(intent, "Email"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        initControls();

    }

    //Settings Volume and pausing during calls
    private void initControls() {
        volumeSeekbar = (SeekBar) findViewById(R.id.seekBar);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar's range matches the music stream's volume steps, so each bar position maps
        // directly to a volume level.
        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // Flag 0 changes the volume without showing the system volume UI. Calls to setProgress
            // from onKeyDown also reach this method and write the same value back.
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });


        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        callStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, String incomingNumber) {

                switch (state) {
                    // Call ended: resume playback paused by the call
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (isPausedInCall) {
                            isPausedInCall = false;
                            // Resumes through getUrl(), so the stream that was playing before the
                            // call restarts.
                            play(getUrl());
                        }
                        break;
                    // Call in progress or ringing: pause playback
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // The flag check keeps repeated ringing and off-hook events from acting
                        // twice while already paused.
                        if (isPlaying && !isPausedInCall) {
                            stop();
                            isPausedInCall = true;
                        }
                        break;
                }
            }
        };
        // The listener stays registered with the TelephonyManager until onDestroy.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    /**
     * Unregisters the call listener so it stops calling play/stop on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Both volume keys sync the bar to the current music volume before passing the key on. The
     * key's effect is still left to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            return super.onKeyDown(keyCode, event);

        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Linear search over list by label, where the first match wins if labels repeat. On a match it
     * sets idList and lastUrl and commits the URL to the "stream" preference. It returns null when
     * nothing matches.
     */
    String getUrl(String name) {

        for (int i = 0; i < list.size(); i++) {

            if (name.equals(list.get(i).bitrate + "k " + list.get(i).sFormat)) {
                idList = i;
                lastUrl = "http://" + list.get(i).host + ":" + list.get(i).port + list.get(i).mountPoint;
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("stream", lastUrl).commit();
                return "http://" + list.get(i).host + ":" + list.get(i).port + list.get(i).mountPoint;
            }
        }
        return null;
    }

    /**
     * Reads the saved preference only while lastUrl is null. It returns null when neither is set.
     */
    String getUrl() {
        if (lastUrl == null && PreferenceManager.getDefaultSharedPreferences(this).getString("stream", null) != null) {
            lastUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("stream", null);
        }
        return lastUrl;
    }

    /**
     * Back asks for confirmation. Yes stops playback and finishes the activity, and no just closes
     * the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        alertbox.setTitle(R.string.exit);
        alertbox.setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                stop();
                finish();
            }

        });
        alertbox.setNegativeButton(R.string.exit_no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertbox.show();


    }

    /**
     * Checks again on each resume, so the Play Services dialog or toast reappears after returning
     * from elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkPlayServices();
    }

        /**
         * Check the device to make sure it has the Google Play Services APK. If
         * it doesn't, display a dialog that allows users to download the APK from
         * the Google Play Store or enable it in the device's system settings.
         */
        private boolean checkPlayServices() {
            // Returns true only for SUCCESS. A recoverable error shows the resolution dialog, any
            // other error shows a toast, and both return false.
            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (resultCode != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                            PLAY_SERVICES_RESOLUTION_REQUEST).show();
                } else {
                    Log.i(TAG, "This device is not supported.");
                    Toast.makeText(MainActivity.this, "This device is not supported push message", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return false;
            }
            return true;
        }

    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Loaded in onCreate, and overwritten from the worker thread in registerInBackground.
     */
    String regid;
    /**
     * Used as the log tag across the whole activity, not only for GCM messages.
     */
    String TAG = "GCM";

    /**
     * Registration, local storage and the backend call run on the AsyncTask's worker thread. An
     * IOException skips storing and sending, and its message is logged in onPostExecute on the
     * main thread.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered";

                    UtilGCM.storeRegistrationId(context, regid);
                    sendRegistrationIdToBackend(regid);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.i(TAG, msg + "\n");
            }
        }.execute(null, null, null);
    }
    /**
     * Sends the registration ID to the backend.
     */
    private void sendRegistrationIdToBackend(String regid) {
        // Retrofit's callback form runs asynchronously, and either outcome is only logged.
        app.getApiService().registerGCM(regid, new retrofit.Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                Log.i("Main", "success:");
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.i("Main", "failure:" + retrofitError.getLocalizedMessage());
            }
        });
    }

    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

}
