/*
 * Runs a course screen that pairs a video player with a tabbed pager of course fragments, and
 * plays, downloads or opens live rooms for chapters picked elsewhere. initView reads the course
 * bean from the intent, builds the pager, sets up the player and download manager, then fetches
 * playback auth; catalogue events arriving through onReceiveMessage switch the chapter or start a
 * download. A chapter plays from a saved file when its download record in preferences reports
 * progress 100; otherwise the server is asked for a video id and play auth. Progress is posted to
 * the server on pause and on completion. A download runs from getVideoAuth through downLoadCourse,
 * onPrepared, a choice dialog and a permission check to addNewInfo, which writes the per-user
 * download map back to preferences.
 */
package com.telmelin.activity.course;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.vodplayerview.constants.PlayParameter;
import com.aliyun.vodplayerview.listener.OnStoppedListener;
import com.aliyun.vodplayerview.listener.RefreshAuthCallback;
import com.aliyun.vodplayerview.utils.FixedToastUtils;
import com.aliyun.vodplayerview.utils.database.DatabaseManager;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadInfoListener;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadManager;
import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.aliyun.vodplayerview.view.choice.AlivcShowMoreDialog;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.download.AddDownloadView;
import com.aliyun.vodplayerview.view.download.DownloadChoiceDialog;
import com.aliyun.vodplayerview.view.download.DownloadView;
import com.aliyun.vodplayerview.view.gesturedialog.BrightnessDialog;
import com.aliyun.vodplayerview.view.more.AliyunShowMoreValue;
import com.aliyun.vodplayerview.view.more.ShowMoreView;
import com.aliyun.vodplayerview.view.more.SpeedValue;
import com.aliyun.vodplayerview.widget.AliyunScreenMode;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.telmelin.R;
import com.telmelin.adapter.CoursePagerAdapter;
import com.telmelin.fragment.course.CourseAnswerFragment;
import com.telmelin.fragment.course.CourseCatalogueBuyFragment;
import com.telmelin.fragment.course.CourseHandoutsFragment;
import com.telmelin.fragment.course.CourseIntroFragment;
import com.telmelin.fragment.course.CourseNoteFragment;
import com.telmelin.listener.MyDownloadInfoListener;
import com.flyco.dialog.listener.OnBtnClickL;
import com.calrorio.event.MessageEvent;
import com.calrorio.glide.BaseImageManager;
import com.calrorio.global.ActionBarBaseActivity;
import com.calrorio.global.Constants;
import com.calrorio.global.MyApplication;
import com.calrorio.http.AppSubscriber;
import com.calrorio.http.RxResultHelper;
import com.calrorio.http.RxSchedulersHelper;
import com.calrorio.model.CatalogueBean;
import com.calrorio.model.CoursePublicBean;
import com.calrorio.model.DownLoadBean;
import com.calrorio.model.LiveVideo;
import com.calrorio.model.NullBean;
import com.calrorio.model.VideoAuthBean;
import com.calrorio.utils.ActivityUtil;
import com.calrorio.utils.LiveUtil;
import com.calrorio.utils.NetworkUtil;
import com.calrorio.utils.PreferenceHelper;
import com.calrorio.utils.TabLineUtil;
import com.calrorio.utils.ToastUtil;
import com.calrorio.utils.Util;
import com.calrorio.widgets.CourseBottomDialog;
import com.calrorio.widgets.ShareBottomDialog;
import com.umeng.commonsdk.statistics.UMServerURL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseProjectActivity extends ActionBarBaseActivity {
    /**
     * Both storage permissions are requested together when write access is missing at download
     * time; request code 1 is matched again in onRequestPermissionsResult.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    protected ViewPager vpContent;
    protected TextView text_title;
    protected TabLayout tbTitles;
    private ImageView img_default, img_more;
    protected CoursePagerAdapter coursePagerAdapter;
    protected String[] mTabTitles;
    protected String[] mFragments;
    /**
     * isFinish is "0" while the chapter is unfinished and "1" after completion, and is sent as-is
     * in savePlayProgress. seek holds the server's resume position as a string and is parsed only
     * in onPrepared when isBegin is set.
     */
    private String isFinish = "0", seek = "0";
    private AlivcShowMoreDialog showMoreDialog;
    private RelativeLayout rl_video;
    /**
     * Time in milliseconds of the last more-menu tap that was accepted; MyShowMoreClickLisener
     * uses it to drop taps that come too quickly.
     */
    private long oldTime;
    /**
     * mVid, mPlayAuth and authInfo are overwritten by each successful getVideoAuth, whether it was
     * fetched for playback or for download, so they describe the most recent request.
     */
    private String mVid;
    private VidAuth mPlayAuth;
    private String authInfo;
    private AliyunDownloadInfoListener downloadInfoListener;
    private AliyunDownloadManager downloadManager;
    /**
     * chapterId is the chapter being watched and is sent with progress saves; downloadChapterId
     * and chapter_name come from the latest DOWNLOAD_COURSE event and are used by addNewInfo as
     * the record key and title.
     */
    private String chapterId,chapter_name,downloadChapterId;
    /**
     * Copied from the isBegin argument of the last getVideoAuth; onPrepared seeks to the resume
     * point only when it is true.
     */
    private boolean isBegin;
    private DownLoadBean downLoadBean;
    /**
     * Chapter id to download info, taken from the per-user download bean in preferences and
     * reloaded in onRestart and onComplent so it tracks what preferences hold.
     */
    private Map<String, AliyunDownloadMediaInfo> map = new HashMap<>();
    private AliyunVodPlayerView aliyunVodPlayerView;
    private CoursePublicBean coursePublicBean;
    private int currntplayTime;
    private DownloadView dialogDownloadView;
    /**
     * The bundle has to carry a Serializable "coursePublicBean", because initView casts it without
     * a null check. FLAG_ACTIVITY_NEW_TASK lets callers that are not activities start this screen.
     */
    public static void actionStart(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CourseProjectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        // Keep-screen-on and fullscreen flags go on the window before super.onCreate runs and
        // before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initMultiStateView(R.layout.activity_course_project1);
        getWindow().setBackgroundDrawable(null);
        ActivityUtil.setStatusBarFitsByColor(this,R.color.transparent) ;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Autoplay is turned back on when the screen returns, and onStop turns it off, so a source
        // prepared while hidden does not start playing in the background.
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.setAutoPlay(true);
            aliyunVodPlayerView.onResume();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.setAutoPlay(false);
            aliyunVodPlayerView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        //注意要释放监听
        downloadManager.removeDownloadInfoListener(downloadInfoListener);
        if (aliyunVodPlayerView!=null){
            aliyunVodPlayerView.onDestroy();
            aliyunVodPlayerView = null;
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        // After completion has set isFinish to "1", pausing posts nothing until a later prepare
        // with isBegin resets it to "0". Completion has already saved the finished state.
        if (isFinish.equals("0")){
            savePlayProgress();
        }
        super.onPause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // On return the download listener and refresh callback are registered again and the
        // download-all flag is cleared. The map is then reloaded from preferences, so records
        // changed while the screen was stopped are picked up.
        refreshAuth();
        is_download_all=false;
        map = PreferenceHelper.getDownLoad( PreferenceHelper.getUserId()).getMap();

    }



    private void initView() {
        // The course's last chapter becomes the current chapter; it is also written under
        // "chapterid" in preferences.
        coursePublicBean = (CoursePublicBean) getIntent().getExtras().getSerializable("coursePublicBean");
        PreferenceHelper.putString("chapterid", coursePublicBean.getLastChapterId());
        chapterId = coursePublicBean.getLastChapterId();
        downLoadBean = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId());
        map = downLoadBean.getMap();
        img_default=  (ImageView)findViewById(R.id.img_default_icon);
        text_title = (TextView) findViewById(R.id.text_title);
        img_more=  (ImageView)findViewById(R.id.icon_more);
        img_more.setOnClickListener(this);
        findViewById(R.id.img_share).setOnClickListener(this);
        tbTitles = (TabLayout) findViewById(R.id.tl_titles);
        // Posting defers the indicator change until after the tab layout has been laid out.
        tbTitles.post(new Runnable() {
            @Override
            public void run() {
                TabLineUtil.setIndicator(tbTitles, 20, 20);
            }
        });
        rl_video=  (RelativeLayout)findViewById(R.id.rl_video);
        // The order matters: the pager and player need coursePublicBean, setVideoListener needs
        // the player view found in initAliyunPlayerView, and refreshAuth needs the downloadManager
        // that initDownload creates.
        initViewPager();
        initAliyunPlayerView();
        setVideoListener();
        initDownload();
        refreshAuth();
    }
    private void initDownload() {
        // The database is created before the download manager is fetched. Downloads are saved
        // under Constants.DOWNLOADPath plus "/video_save/".
        DatabaseManager.getInstance().createDataBase(this);
        downloadManager = AliyunDownloadManager.getInstance(MyApplication.getContext());
        String downloadDir = Constants.DOWNLOADPath+"/video_save/";
        downloadManager.setDownloadDir(downloadDir);
        // The listener is only built here. refreshAuth registers it and onDestroy removes it.
        downloadInfoListener = new MyDownloadInfoListener(this);

    }
    private void initAliyunPlayerView() {
        aliyunVodPlayerView=  (AliyunVodPlayerView)findViewById(R.id.video_view);
        // Course types "2" and "4" hide the player and show the thumbnail, so no auth is fetched
        // here; every other type sets up the player.
        if (!coursePublicBean.getType().equals("2")&&!coursePublicBean.getType().equals("4")) {
            aliyunVodPlayerView.setVisibility(View.VISIBLE);
            // A chapter counts as downloaded only when its record exists and reports progress
            // exactly 100; a partial download such as 60 falls through to streaming.
            if (PreferenceHelper.getDownLoad( PreferenceHelper.getUserId()).getMap().containsKey(coursePublicBean.getLastChapterId())
                    && PreferenceHelper.getDownLoad( PreferenceHelper.getUserId()).getMap().get(coursePublicBean.getLastChapterId()).getProgress() == 100) {
                AliyunDownloadMediaInfo aliyunDownloadMediaInfo = PreferenceHelper.getDownLoad( PreferenceHelper.getUserId()).getMap().get(coursePublicBean.getLastChapterId());
                String path = aliyunDownloadMediaInfo.getSavePath();
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(aliyunDownloadMediaInfo.getSavePath());
                urlSource.setTitle(aliyunDownloadMediaInfo.getTitle());
                // 设置本地播放和播放地址
                PlayParameter.PLAY_PARAM_TYPE = "localSource";
                PlayParameter.PLAY_PARAM_URL = aliyunDownloadMediaInfo.getSavePath();
                // Local files start from position 0 rather than from the server's resume point.
                seek = "0";
                aliyunVodPlayerView.setLocalSource(urlSource);
                aliyunVodPlayerView.setAutoPlay(true);
                img_default.setVisibility(View.GONE);
            } else {
                // When this is not a saved file, auth is fetched only if is_play_without_wifi is
                // on (default true); is_play_self (default false) becomes isBegin and decides
                // whether the resume point is applied. When it is off, only the course thumbnail
                // is shown.
                if (PreferenceHelper.getBoolean("is_play_without_wifi",true)){
                    img_default.setVisibility(View.GONE);
                    if (PreferenceHelper.getBoolean("is_play_self",false)){
                        getVideoAuth(coursePublicBean.getLastChapterId(),true,false);
                    }else {
                        getVideoAuth(coursePublicBean.getLastChapterId(),false,false);
                    }
                }else {
                    img_default.setVisibility(View.VISIBLE);
                    BaseImageManager.loadUrlImage(mContext,img_default,coursePublicBean.getThumb());
                }
            }
        }else {
            img_default.setVisibility(View.VISIBLE);
            aliyunVodPlayerView.setVisibility(View.GONE);
        }
        if (aliyunVodPlayerView!=null)
            aliyunVodPlayerView.setKeepScreenOn(true);

        PlayParameter.PLAY_PARAM_URL = UMServerURL.DEFAULT_URL;
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(aliyunVodPlayerView!=null){
            String gSDCardPath1 = sdDir + "/test_save_cache";
            // The cache is disabled (false), with a directory under external storage, a 3600 s
            // duration and a 300 MB size passed as limits.
            aliyunVodPlayerView.setPlayingCache(false, gSDCardPath1, 60 * 60 /*时长, s */, 300 /*大小，MB*/);
            aliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Blue);
            // Both player listeners hold the activity through weak references, so the player view
            // keeping them does not keep a finished activity reachable.
            aliyunVodPlayerView.setOnShowMoreClickListener(new MyShowMoreClickLisener(this));
            aliyunVodPlayerView.setOnScreenBrightness(new MyOnScreenBrightnessListener(this));
            // The player's brightness setting starts from the activity's current window
            // brightness, so the two agree before the user moves anything.
            aliyunVodPlayerView.setScreenBrightness(BrightnessDialog.getActivityBrightness(this));
            //开启log
            aliyunVodPlayerView.enableNativeLog();
        }


    }

    /**
     * Relays brightness gestures from the player to the window and back to the player; it does
     * nothing once the activity has been collected.
     */
    private static class MyOnScreenBrightnessListener implements AliyunVodPlayerView.OnScreenBrightnessListener {
        private WeakReference<CourseProjectActivity> weakReference;

        public MyOnScreenBrightnessListener(CourseProjectActivity aliyunPlayerSkinActivity) {
            weakReference = new WeakReference<>(aliyunPlayerSkinActivity);
        }

        @Override
        public void onScreenBrightness(int brightness) {
            CourseProjectActivity activity = weakReference.get();
            if (activity != null) {
                //设置app亮度
                activity.setWindowBrightness(brightness);
                if (activity.aliyunVodPlayerView != null) {
                    activity.aliyunVodPlayerView.setScreenBrightness(brightness);
                }

            }
        }
    }

    /**
     * Maps the 0–255 scale used by the player and seek bar to the window's 0.0–1.0 fraction; for
     * example 128 gives about 0.502.
     */
    private void setWindowBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    /**
     * Called from initView and onRestart. The refresh callback builds a new VidAuth from whatever
     * authInfo holds when the download manager asks. It returns null when no auth has been fetched
     * yet, and forces quality "LD" whatever quality was requested.
     */
    private void refreshAuth() {
        //设置监听
        downloadManager.setDownloadInfoListener(downloadInfoListener);
        downloadManager.setRefreshAuthCallback(new RefreshAuthCallback() {
            @Override
            public VidAuth refreshAuth(String vid, String quality, String format, String title, boolean encript) {
                String uniqueId = authInfo;
                if (uniqueId == null)
                    return null;

                VidAuth vidAuth = new VidAuth();
                vidAuth.setPlayAuth(uniqueId);
                vidAuth.setVid(vid);
                vidAuth.setQuality("LD",false);
                vidAuth.setTitle(title);
                return vidAuth;
            }


        });

    }

    private void setVideoListener() {

        //准备完成监听：可以获取一些视频信息，比如时长、尺寸等等
        aliyunVodPlayerView.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Only a prepare that follows an isBegin fetch seeks. parseInt needs seek to be a
                // numeric string, and "0" seeks to the start. isFinish is reset here so pausing
                // saves progress again.
                if (isBegin){
                    aliyunVodPlayerView.seekTo(Integer.parseInt(seek));
                    isFinish="0";

                }
            }
        });
        //播放完成监听
        aliyunVodPlayerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Marks the chapter finished before saving, so the server gets isFinish "1" with
                // the final position.
                isFinish="1";
                savePlayProgress();

            }
        });
        //首帧显示监听
        aliyunVodPlayerView.setOnFirstFrameStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // The control bar is allowed only once the first frame has rendered.
                aliyunVodPlayerView.setControlBarCanShow(true);
            }
        });
        //停止按钮监听
        aliyunVodPlayerView.setOnStoppedListener(new OnStoppedListener() {
            @Override
            public void onStop() {
                aliyunVodPlayerView.onStop();
            }
        });

    }

    /**
     * Debounces the more button: a tap within 1000 ms of the last accepted tap is ignored. Taps at
     * 5000, 5600 and 6100 ms open, skip and open, because 6100 − 5000 = 1100; oldTime moves only
     * on accepted taps.
     */
    private static class MyShowMoreClickLisener implements ControlView.OnShowMoreClickListener {

        WeakReference<CourseProjectActivity> weakReference;

        MyShowMoreClickLisener(CourseProjectActivity aliyunPlayerSkinActivity) {
            weakReference = new WeakReference<>(aliyunPlayerSkinActivity);
        }

        @Override
        public void showMore() {
            //弹出更多的操作界面
            CourseProjectActivity activity = weakReference.get();
            if (activity != null) {
                long l = System.currentTimeMillis();
                if (l - activity.oldTime > 1000) {
                    activity.oldTime = l;
                } else {
                    return;
                }
                activity.showMore(activity);
            }
        }
    }

    /**
     * 弹出更多的操作界面
     */
    private void showMore(final CourseProjectActivity activity) {
        // A new dialog is built on each accepted tap and seeded with the player's current speed
        // and volume, so the controls start at the live values.
        showMoreDialog = new AlivcShowMoreDialog(activity);
        AliyunShowMoreValue value = new AliyunShowMoreValue();
        value.setSpeed(aliyunVodPlayerView.getCurrentSpeed());
        value.setVolume((int) aliyunVodPlayerView.getCurrentVolume());
        ShowMoreView showMoreView = new ShowMoreView(activity, value);
        showMoreDialog.setContentView(showMoreView);
        showMoreDialog.show();
        // Each of the four radio ids picks one speed value; any other checked id leaves the speed
        // unchanged.
        showMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_speed_normal) {
                    aliyunVodPlayerView.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    aliyunVodPlayerView.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    aliyunVodPlayerView.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    aliyunVodPlayerView.changeSpeed(SpeedValue.Twice);
                }
            }
        });
        //亮度调节监听
        if (aliyunVodPlayerView != null) {
            // The brightness bar starts from the player's stored brightness on the same 0–255
            // scale that onProgress writes back.
            showMoreView.setBrightness(aliyunVodPlayerView.getScreenBrightness());
        }
        showMoreView.setOnLightSeekChangeListener(new ShowMoreView.OnLightSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // 设置当前activity的亮度
                setWindowBrightness(progress);// 0 - 255
                if (aliyunVodPlayerView != null) {
                    aliyunVodPlayerView.setScreenBrightness(progress);
                }
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });
        //音量调节监听
        if (aliyunVodPlayerView != null) {
            showMoreView.setVoiceVolume(aliyunVodPlayerView.getCurrentVolume());
        }
        showMoreView.setOnVoiceSeekChangeListener(new ShowMoreView.OnVoiceSeekChangeListener() {
            @Override
            public void onStart(SeekBar seekBar) {

            }

            @Override
            public void onProgress(SeekBar seekBar, int progress, boolean fromUser) {
                // The volume bar runs 0–100 and the player takes a 0.0–1.0 fraction; for example
                // 40 becomes 0.4.
                float volume = (float) progress / (float) 100;
                aliyunVodPlayerView.setCurrentVolume(volume);
            }

            @Override
            public void onStop(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The following if/else is the body of this check, so the layout changes only while the
        // thumbnail is hidden, that is while the player is shown. Landscape fills the parent and
        // hides the more icon; portrait restores the 232 dp height.
        if (img_default.getVisibility()==View.GONE)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            aliyunVodPlayerView.setLayoutParams(layoutParams);
            img_more.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) aliyunVodPlayerView.getLayoutParams();
            layoutParams.height = Util.dp2px(mContext,232);
            aliyunVodPlayerView.setLayoutParams(layoutParams);
            img_more.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mTabTitles = getResources().getStringArray(R.array.array_learn_course);
        // Titles come from a string array and the five fragment class names are passed to the
        // adapter alongside them with the course bean.
        mFragments = new String[]{CourseCatalogueBuyFragment.class.getName(),
                CourseIntroFragment.class.getName(), CourseAnswerFragment.class.getName(),
                CourseNoteFragment.class.getName(),CourseHandoutsFragment.class.getName()};
        coursePagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), mTabTitles,
                mFragments, mContext,coursePublicBean);
        vpContent = (ViewPager) findViewById(R.id.container);
        vpContent.setAdapter(coursePagerAdapter);
        // An offscreen limit of 5 with five pages keeps every tab's fragment alive while the user
        // switches tabs.
        vpContent.setOffscreenPageLimit(5);
        tbTitles.setupWithViewPager(vpContent);
    }

    @Override
    public int getBaseView() {
        return R.layout.activity_full;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Share links are built as Constants.H5_COMMON + "course/" + course id, with the course
        // title used twice and the thumbnail as image.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.icon_more:
                new CourseBottomDialog(CourseProjectActivity.this,coursePublicBean).show();
                break;
            case R.id.img_share:
                new ShareBottomDialog(CourseProjectActivity.this, coursePublicBean.getTitle(), coursePublicBean.getTitle(), Constants.H5_COMMON + "course/" + coursePublicBean.getCourseId(), coursePublicBean.getThumb()).show();
                break;
        }

    }

    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        super.onReceiveMessage(messageEvent);
        // A chapter picked in the catalogue replaces chapterId and the bean's last chapter. Later
        // progress saves, download records, questions and notes use the new chapter.
        if (messageEvent.getType() == MessageEvent.CHAPTER_ID) {
            CatalogueBean catalogueBean = (CatalogueBean) messageEvent.getMessageBody();
            chapterId = catalogueBean.getChapterId();
            coursePublicBean.setLastChapterId(chapterId);
            // For video types a fully downloaded chapter plays from its saved path; otherwise auth
            // is fetched with isBegin true, so the server's resume point is applied, unlike the
            // first load where is_play_self decides.
            if (!coursePublicBean.getType().equals("2")&&!coursePublicBean.getType().equals("4")){
                if (PreferenceHelper.getDownLoad( PreferenceHelper.getUserId()).getMap().containsKey(chapterId)
                        && PreferenceHelper.getDownLoad( PreferenceHelper.getUserId()).getMap().get(chapterId).getProgress() == 100) {
                    AliyunDownloadMediaInfo aliyunDownloadMediaInfo = PreferenceHelper.getDownLoad( PreferenceHelper.getUserId()).getMap().get(chapterId);
                    String path = aliyunDownloadMediaInfo.getSavePath();
                    UrlSource urlSource = new UrlSource();
                    urlSource.setUri(aliyunDownloadMediaInfo.getSavePath());
                    urlSource.setTitle(aliyunDownloadMediaInfo.getTitle());
                    // 设置本地播放和播放地址
                    PlayParameter.PLAY_PARAM_TYPE = "localSource";
                    PlayParameter.PLAY_PARAM_URL = aliyunDownloadMediaInfo.getSavePath();
                    seek = "0";
                    aliyunVodPlayerView.setLocalSource(urlSource);
                    aliyunVodPlayerView.setAutoPlay(true);
                    img_default.setVisibility(View.GONE);
                } else {
                    getVideoAuth(chapterId,true,false);
                }
            }else {
                //直播
                getLiveVideo(chapterId);
            }

        }
        if (messageEvent.getType() == MessageEvent.DOWNLOAD_COURSE) {
            CatalogueBean catalogueBean = (CatalogueBean) messageEvent.getMessageBody();
             downloadChapterId = catalogueBean.getChapterId();
             chapter_name = catalogueBean.getName();
            // A download request fetches auth with isDownload true. This leads to downLoadCourse
            // instead of playback; chapterId stays the chapter being watched.
            getVideoAuth(downloadChapterId,false,true);
        }

        // Only the body "download_all" sets the flag; while it is set, addNewInfo skips the
        // per-chapter record. onRestart clears it.
        if (messageEvent.getType()==MessageEvent.DOWNLOAD_ALL){
            if (((String)messageEvent.getMessageBody()).equals("download_all")){
                is_download_all=true;
            }
        }


    }
    //ccLiveStatus 直播状态 0：未开始  1：开始 2：回放
    private void getLiveVideo(String chapterId){
        // The request is signed over the chapter id, the user token and the same timestamp that is
        // sent with it.
        String time = Util.getTime();
        appApi.getLiveVideoAuth(chapterId, PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(chapterId,PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<LiveVideo>(CourseProjectActivity.this) {
                    @Override
                    public void call(LiveVideo liveVideo) {
                        // Status "1" enters the live room, "2" opens the replay and "0" shows a
                        // not-started toast; any other status, or a null result, does nothing.
                        if (liveVideo!=null){
                            if (liveVideo.getCcLiveStatus().equals("1")){
                                LiveUtil.LoginLiveRoom(CourseProjectActivity.this,liveVideo);
                            }else if (liveVideo.getCcLiveStatus().equals("2")){
                                LiveUtil.LoginLiveReplayRoom(CourseProjectActivity.this,liveVideo);
                            }else if (liveVideo.getCcLiveStatus().equals("0")){
                                ToastUtil.show("直播课程尚未开始！");
                            }
                        }
                    }
                });
    }
    /**
     * The server result sets the shared vid, auth and seek fields and the isBegin field that
     * onPrepared reads. isDownload then sends it either to downLoadCourse or to playerVideo, so a
     * download fetch also replaces seek and auth used by playback.
     */
    private void getVideoAuth(String chapterId, final boolean isBegin, final boolean isDownload){
        String time = Util.getTime();
        appApi.getVideoAuth(chapterId, PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(chapterId,PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<VideoAuthBean>(CourseProjectActivity.this) {
                    @Override
                    public void call(VideoAuthBean videoAuthBean) {
                        mVid=videoAuthBean.getVideoId();
                        authInfo = videoAuthBean.getPlayAuth();
                        seek=videoAuthBean.getSeek();
                        mPlayAuth = new VidAuth();
                        mPlayAuth.setVid(mVid);
                        mPlayAuth.setPlayAuth(authInfo);
                        CourseProjectActivity.this.isBegin = isBegin;
                        if (isDownload){
                            //有videoUrl表示非阿里云视频，否则为阿里云视频
                            if (videoAuthBean.getVideoUrl()!=null&&videoAuthBean.getVideoUrl().length()>0){
                                ToastUtil.show("非阿里平台视频，无法下载");
                            }else {
                                downLoadCourse();
                            }
                        }else {
                            playerVideo(videoAuthBean);
                        }
                    }
                });
    }

    /**
     * Network state 1 plays at once and hides the thumbnail. Any other state consults
     * is_play_without_wifi (default true), and when that is off a dialog can switch it on, store
     * it and play.
     */
    private void playerVideo(final VideoAuthBean videoAuthBean) {
        PlayParameter.PLAY_PARAM_TYPE = "vidauth";
        //播放
        if (NetworkUtil.getNetworkState(mContext)==1){
            img_default.setVisibility(View.GONE);
            videoPlay(videoAuthBean);
        }else {
            if (PreferenceHelper.getBoolean("is_play_without_wifi",true)){
                videoPlay(videoAuthBean);
            }else {
                buildDialog("非WIFI播放已关闭，是否立即开启？", R.string.cancel, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, R.string.open, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        img_default.setVisibility(View.GONE);
                        PreferenceHelper.putBoolean("is_play_without_wifi",true);
                        videoPlay(videoAuthBean);
                    }
                }).show();
            }
        }
    }

    private void videoPlay(VideoAuthBean videoAuthBean) {
        // With a videoUrl the player gets a URL source and uses the URL as cover too; without one
        // it uses the server's cover URL and the vid auth built in getVideoAuth.
        if (videoAuthBean.getVideoUrl()!=null&&videoAuthBean.getVideoUrl().length()>0) {
            aliyunVodPlayerView.setCoverUri(videoAuthBean.getVideoUrl());
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoAuthBean.getVideoUrl());
            PlayParameter.PLAY_PARAM_URL = videoAuthBean.getVideoUrl();
            aliyunVodPlayerView.setLocalSource(urlSource);
        } else {
            aliyunVodPlayerView.setCoverUri(videoAuthBean.getCoverURL());
            aliyunVodPlayerView.setAuthInfo(mPlayAuth);
        }
    }

    private void downLoadCourse(){
        // Same gating as playback but with is_download_without_wifi, default false. Enabling it
        // from the dialog only stores the preference; prepareDownload is not called, so the user
        // has to ask for the download again.
        if (NetworkUtil.getNetworkState(mContext)==1){
            downloadManager.prepareDownload(mPlayAuth);
        }else {
            if (PreferenceHelper.getBoolean("is_download_without_wifi",false)){
                downloadManager.prepareDownload(mPlayAuth);
            }else {
                buildDialog("非WIFI下载状态已关闭，是否立即开启？", R.string.cancel, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, R.string.open, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        PreferenceHelper.putBoolean("is_download_without_wifi",true);
                    }
                }).show();
            }
        }
    }

    /**
     * 保存视频播放进度
     */
    private void savePlayProgress() {
          // The player position is truncated to int and posted with the current chapterId and
          // isFinish. Results are ignored, and onStart is overridden with an empty body.
          currntplayTime = (int)aliyunVodPlayerView.getmCurrentPosition();
        String time = Util.getTime();
        appApi.saveVideoPlay(chapterId, String.valueOf(currntplayTime), isFinish, PreferenceHelper.getUserInfo().getToken(), time,
                Util.getSignature(chapterId,String.valueOf(currntplayTime), isFinish, PreferenceHelper.getUserInfo().getToken(), time))
                .compose(RxSchedulersHelper.applySchedulers())
                .compose(RxResultHelper.handleResult())
                .subscribe(new AppSubscriber<NullBean>(CourseProjectActivity.this) {
                    @Override
                    public void call(NullBean nullBean) {

                    }
                    @Override
                    public void onStart() {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait, restores the 232 dp player height, shows the
        // more icon and switches the player to small mode instead of leaving the screen.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE){
            //返回时，先判断是不是全屏状态
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) aliyunVodPlayerView.getLayoutParams();
            layoutParams.height = Util.dp2px(mContext,232);
            aliyunVodPlayerView.setLayoutParams(layoutParams);
            img_more.setVisibility(View.VISIBLE);
            aliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small, false);
        }else {
            super.onBackPressed();
        }
    }

    private AliyunDownloadMediaInfo downloadMediaInfo;

    /**
     * Every saved record whose vid matches the finished download is replaced and written back to
     * preferences, read again first so records deleted elsewhere meanwhile stay deleted. The
     * progress-100 check in playback relies on this record.
     */
    public void onComplent(AliyunDownloadMediaInfo info) {
        //下载完成后更新保存的下载记录
        map = PreferenceHelper.getDownLoad(PreferenceHelper.getUserId()).getMap();
        // Only existing keys are replaced, so the map's structure does not change during
        // iteration. When two chapters share the finished vid, both records are updated and
        // preferences are written once per match.
        for (String key : map.keySet()) {
            if (map.get(key).getVid().equals(info.getVid())) {
                map.put(key,info);
                downLoadBean.setMap(map);
                PreferenceHelper.setDownLoad(PreferenceHelper.getUserId(),downLoadBean);
            }
        }
    }

    private boolean is_download_all;
    public void onStart(AliyunDownloadMediaInfo mediaInfo) {
        downloadMediaInfo=mediaInfo;
    }


    private List<AliyunDownloadMediaInfo> currentPreparedMediaInfo = null;

    private static String preparedVid;
    /**
     * infos must be non-empty, since get(0) is read before anything else. The vid is taken before
     * sorting and kept in a static field, and showAddDownloadView compares against it.
     */
    public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
        preparedVid = infos.get(0).getVid();
        //支持排序,让视频从小到大排序
        Collections.sort(infos, new Comparator<AliyunDownloadMediaInfo>() {
            @Override
            public int compare(AliyunDownloadMediaInfo o1, AliyunDownloadMediaInfo o2) {
                if (o1.getSize() > o2.getSize()) {
                    return 1;
                } else if (o1.getSize() < o2.getSize()) {
                    return -1;
                } else if (o1.getSize() == o2.getSize()) {
                    return 0;
                }
                return 0;
            }
        });
        //弹出视频选择列表
        onDownloadPrepared(infos);
    }

    //选择的mediaInfo
    private AliyunDownloadMediaInfo aliyunDownloadMediaInfo;
    /**
     * The sorted entries are copied into a new list kept in a field, and the choice dialog is
     * shown in the player's current screen mode.
     */
    private void onDownloadPrepared(List<AliyunDownloadMediaInfo> infos){
        currentPreparedMediaInfo = new ArrayList<>();
        currentPreparedMediaInfo.addAll(infos);
        showAddDownloadView(aliyunVodPlayerView.getScreenMode());
    }
    private Dialog downloadDialog = null;
    private void showAddDownloadView(AliyunScreenMode screenMode){
        // The dialog opens only when the first entry of the stored list carries the vid captured
        // in onPrepared.
        if (currentPreparedMediaInfo!=null&&currentPreparedMediaInfo.get(0).getVid().equals(preparedVid)) {
            downloadDialog = new DownloadChoiceDialog(this, screenMode);
            AddDownloadView addDownloadView = new AddDownloadView(this, screenMode);
            addDownloadView.onPrepared(currentPreparedMediaInfo);
            addDownloadView.setOnViewClickListener(viewClickListener);
            // This download view is inflated on its own from alivc_dialog_download_video and kept
            // in a field, while the dialog shows addDownloadView; addNewInfo hands the chosen
            // media to this view, and dismissing the dialog clears its listeners.
            dialogDownloadView = (DownloadView) LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.alivc_dialog_download_video, null, false)
                    .findViewById(R.id.download_view);
            downloadDialog.setContentView(addDownloadView);

            //弹框消失时清除下载视图的监听
            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dialogDownloadView != null) {
                        dialogDownloadView.setOnDownloadViewListener(null);
                        dialogDownloadView.setOnDownloadedItemClickListener(null);
                    }
                }
            });
            // Shown only when not already visible; tapping outside cancels it.
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
            downloadDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Cancel just dismisses. Download dismisses and stores the choice in a field so
     * onRequestPermissionsResult can carry on with it. On SDK versions above 21 it starts only
     * after the write permission is granted.
     */
    private AddDownloadView.OnViewClickListener viewClickListener = new AddDownloadView.OnViewClickListener() {
        @Override
        public void onCancel() {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        }

        @Override
        public void onDownload(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            CourseProjectActivity.this.aliyunDownloadMediaInfo = aliyunDownloadMediaInfo;
            //下载需要存储写入权限
            if (Build.VERSION.SDK_INT > 21) {
                int checkPermission = ContextCompat.checkSelfPermission(CourseProjectActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CourseProjectActivity.this,
                            PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                } else {
                    addNewInfo(aliyunDownloadMediaInfo);
                }
            }else {
                addNewInfo(aliyunDownloadMediaInfo);
            }

        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go to the base class. Empty result arrays mean the request was
        // cancelled and count as a denial, like a refusal.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission Granted
                addNewInfo(aliyunDownloadMediaInfo);
            } else {// Permission Denied
                FixedToastUtils.show(CourseProjectActivity.this, "没有sd卡读写权限, 无法下载");
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void addNewInfo( AliyunDownloadMediaInfo info) {
        if (downloadManager != null && info != null) {
            // The chapter name is remembered in preferences under the vid, so the title is set
            // only the first time a vid is downloaded; later downloads of that vid keep the title
            // the info already carries.
            if (PreferenceHelper.getString(info.getVid(),null)==null) {
                info.setTitle(chapter_name);
                PreferenceHelper.putString(info.getVid(),chapter_name);
            }
            if (dialogDownloadView != null && info != null) {
                //开始下载
                dialogDownloadView.addDownloadMediaInfo(info);
            }
            // The download starts before the record is saved, and the record stores the same info
            // object handed to the manager.
            downloadManager.startDownload(info);
            // A single-chapter download is recorded under the id of the chapter it was asked for.
            // initAliyunPlayerView and onReceiveMessage later look it up by that key.
            if (!is_download_all){
                map.put(downloadChapterId,info);
                downLoadBean.setMap(map);
                PreferenceHelper.setDownLoad(PreferenceHelper.getUserId(),downLoadBean);
            }
        }
    }
}
