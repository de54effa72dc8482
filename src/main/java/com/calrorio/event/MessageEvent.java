/*
 * Carries one event between parts of the app as a payload of any type T plus an optional integer
 * code that receivers read through getType. The int constants are codes for that slot; the String
 * constants are separate markers whose type lets them serve as the payload of a
 * MessageEvent<String>. Named int codes run from 11 to 29 with no value repeated (20 is unused),
 * the CHANGE_AVATAR group fills 2 to 10, and NO_CODE marks an event built without a code.
 */
package com.calrorio.event;

/**
 * 事件处理的消息类
 * 定义了事件的类别
 */
public class MessageEvent<T> {

    // 定义 事件类别 极其常量标示符
    public static final int ENTER_COURSE = 22;//进入课程
    public static String REFRESH_QUESTION = "refresh_question";
    public static String SELECT_QUESTION = "select_question";

    public static String REFRESH_READ_CIRCLR = "refresh_read_circle";

    public static String NOTIFY_HAS_READ = "notify_has_read";

    /* 我的页面刷新*/
    public static String REFRESH_MINE = "refresh_mine";

    /* 邮箱大厅刷新*/
    public static String EMAIL_HAS_READ = "has_read";

    public static int KEY_UNLEARN = 16;//存放没有完成的课程

    /*课程下载相关 begin*/
    public static int DOWNLOAD_COURSE = 12;//下载课程
    public static int DOWNLOAD_ALL = 28;//下载全部
    public static int PAY = 15;//跳转购买
    public static int PAY_SUCCESS = 17;//支付成功
    public static int CHAPTER_ID = 11;//章节id
    public static int COURSE_ID = 29;//课程id
    public static int DOWNLOAD_COURSE_ADAPTER = 18;//下载课程之后adapter刷新
    public static int CHECK_DOWNLOAD_COURSE = 19;//检测下载
    /*课程下载相关 end*/

    public static final int RESET_USERID = 26;
    public static String RESET_USERINFO = "reset_userinfo";

    /*搜索相关 begin*/
    public static int SEARCH_MORE = 23;
    public static int REFRESH_SEARCH = 24;
    public static int STOP_LOADING = 25;
    public static int GOTOCOURSE = 21;
    /*搜索相关 end*/

    public static int REFRESH_FANS_CIRCLE = 27;

    public static final String LOGIN_SUCESS = "login_sucess";//登录成功
    public static final String TOKEN_INDVIDE = "token_lose";
    public static final String LOGIN_OUT = "login_out";
    public static final String SWITCH_TAB = "seitch_tab";
    public static final String ADD_FOLLOW = "add_follow";
    public static final String CANCEL_FOLLOW = "cancel_follow";
    /**
     * -1 lies outside every named int code (2 to 29), so a comparison of getType against any named
     * code is false for an event built without a code.
     */
    public static final int NO_CODE = -1;
    public static final String KEY_ALL_FINISH = "all_finish";
    public static String REFRESH = "refresh";
    public static String REFRESH_ERROR = "refresh_error";
    public static int REFRESH_PROGRESS = 13;//刷新进度
    public static int REFRESH_DOWNLOAD = 14;//刷新下载显示
    /**
     * Stays null when the code-only constructor is used, so receivers must check for null before
     * using the body.
     */
    private T mMessage = null;
    private int mCode = NO_CODE;
    /**
     * CHANGE_AVATAR to REFRESH_PAGE cover 2 to 10, just below the lowest named code
     * (CHAPTER_ID = 11), so the two sets never share a value.
     */
    public static int CHANGE_AVATAR = 2;
    public static int SELECT_KNOWLEDGE = 3;
    public static int CHOOSE_ANSWER = 4;
    public static int SELECT_SUBJECT = 5;
    public static int JUMP_TO_QUESTION = 6;
    public static int COMMIT_ERROR = 7;
    public static final int COMMIT_ANSWER = 8;
    public static int COLLECT_QUESTION = 9;
    public static int REFRESH_PAGE = 10;

    /**
     * Body-only event: getType on it returns NO_CODE (-1).
     */
    public MessageEvent(T msgBody) {
        mMessage = msgBody;
        mCode = NO_CODE;
    }

    public MessageEvent(T msgBody, int code) {
        mMessage = msgBody;
        mCode = code;
    }

    /**
     * 获取 state
     *
     * @return
     */
    public int getType() {
        // Returns the integer code given at construction, not the payload's class; for example new
        // MessageEvent<>("x") gives -1 here, and new MessageEvent<>(PAY) gives 15.
        return this.mCode;
    }

    /**
     * Code-only event: getMessageBody on it returns null.
     */
    public MessageEvent(int code) {
        mMessage = null;
        mCode = code;
    }

    /**
     * 获取实例化时传入的数据
     *
     * @return
     */
    public T getMessageBody() {
        // Generic T lets the receiver read the body without a cast; the caller must know which T
        // goes with the code or marker it matched.
        return mMessage;
    }

}
