/*
 * Hosts a WebView shopping site and connects it to external apps and the clipboard. When a page
 * finishes loading, its URL is matched against site patterns. The item id is cut out and sent to a
 * background HTTP request. Each worker thread posts its result to the shared handler under its own
 * message code, and the handler fills fields such as mCouponUri, mTaoBaoUrl and mAmoyPassword. The
 * page's JavaScript later calls the "local_obj" bridge, which reads those fields to launch an
 * external app. On resume, shared or copied text is offered in a popup and turned into a product
 * page or a search, while mFirst decides whether onStop empties the clipboard.
 */
package com.solrelor.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.flyexp.bgupdate.BgUpdate;

import com.solrelor.browser.bean.CouponEntity;
import com.solrelor.browser.bean.QQService;
import com.solrelor.browser.bean.UpdataInfo;
import com.solrelor.browser.service.DialogService;
import com.solrelor.browser.service.FloatViewService;
import com.solrelor.browser.utils.AppUtils;
import com.solrelor.browser.utils.httpurlconnection.HttpRequest;
import com.solrelor.browser.utils.parsejson.JSONHandler;
import com.solrelor.browser.webview.CustomWebView;

public class MainActivity extends Activity implements View.OnClickListener {
    //主界面webview
    private CustomWebView mWebView;
    //复制板
    private ClipboardManager mCb;
    /**
     * Time of the last back press at the root page; a second press less than 3000 ms later
     * finishes the activity.
     */
    private long mExitTime;
    //更新apk保存路径
    private String filePath = Environment.getExternalStorageDirectory() + "/tefanhui.apk";
    //tb地址
    private String mCouponUri;
    //淘宝包名
    public static final String APP_TAOBAO_PACKAGENAME = "com.taobao.taobao";
    //tbUrl
    private String mTaoBaoUrl;

    //控件
    private TextView mGoAiTaoBao;
    //分享复制内容
    private String mContentData;
    /**
     * Search query taken from after "#q=" on a search page in onPageFinished; it is appended to
     * the URL built when the floating view is clicked.
     */
    private String mAiTaoBaoId;
    //自动更新版本（弹窗）
    private UpdataInfo updateInfo;
    /**
     * Preferences file "UserCount"; only helpPopupItemClick writes to it, under the key "cook".
     */
    private SharedPreferences mSp;
    /**
     * Cookie string read for cur_url in helpPopupItemClick and written back for the same URL by
     * synCookies, so that method must run after this is set.
     */
    private String cookies;

    /**
     * Recreated on every initPopWindow call; the yes/no handlers dismiss whichever popup is
     * current.
     */
    private PopupWindow mPopupWindow;
    private TextView loadingTv;
    private LinearLayout loadingRl;

    //淘宝淘口令
    private String mTaoBaoKouLin;
    //淘宝PID
    private String mPid;
    //分享链接返回数据
    private CouponEntity mBackData;
    //跳转外部应用时，下一次onStop不清空剪贴板
    public boolean mFirst = false;
    /**
     * Started in onCreate next to intentService; this class never stops either service.
     */
    private Intent mFloatViewServiceintent;
    /**
     * Token from a status-1 reply in handler case 11, cleared on status 0; openTaoBaoWithKouLin
     * copies it to the clipboard.
     */
    private String mAmoyPassword;
    /**
     * Anchor view below which initPopWindow drops the clipboard popup.
     */
    private View mShowContent_v;
    /// center pop
    CenterPopup mCenterPopup;
    /**
     * The "more" menu: positions 1, 4, 7 and 8 get native actions in helpPopupItemClick, and any
     * other position loads the popup's own helpUrl.
     */
    HelpPopup mHelpPopup;

    /**
     * Update dialog, rebuilt on each showAuto call so its buttons always dismiss the current
     * instance.
     */
    private AlertDialog mDialog2;
    private Intent intentService;
    private String localDataservice = null;
    public boolean mTaoBao = false;
    /// 记录URl
    private String cur_url = "http://www.shop.example/index.php?moban=tb";

    /// 声明弹窗
    private View dialogView;
    /**
     * Overlay-permission dialog; createDialog builds it and initView wires and shows it, so
     * createDialog must run first.
     */
    private AlertDialog mDialog;
    private Button openSetting;
    private Button closeBtn;
    private View dialogView2;

    /**
     * Request code for the openFileChooser path; onActivityResult uses it below API 21 to hand
     * back a single Uri.
     */
    private int FILECHOOSER_RESULTCODE = 1122;
    /**
     * Raw type because it holds either a Uri[] callback from onShowFileChooser or a single-Uri
     * callback from openFileChooser; at most one is pending at a time.
     */
    private ValueCallback mUploadMessage;

    /**
     * Request code for onShowFileChooser's chooser; onActivityResult matches it on API 21 and
     * later.
     */
    private int REQUEST_SELECT_FILE = 1133;

    /***
     * 异步处理数据
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the activity, the main thread, so worker threads post
        // here before touching views. Senders by code: 3 intoMainFace, 33 initURL, 7
        // automaticUpdate, 11 sendRequestData, 14 initJD, 4 requestQqService, 111 requestTaoBao,
        // 112 requestTaoBao2; any other code is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 分享进入APP
                case 3:
                    // Clipboard text arrives here from onResume through intoMainFace. An empty
                    // string shows nothing; any other text opens initPopWindow, which calls
                    // loadData only if the user taps yes.
                    String localdata = (String) msg.obj;
                    if (!"".equals(localdata)) {
                        if (localdata.contains("jd.com") && localdata.contains("https")) {
                            initPopWindow(localdata);
                        } else {
                            initPopWindow(localdata);
                        }
                    }
                    break;
                /// 搜索分享内容
                case 33:
                    String ContentData = (String) msg.obj;
                    // The pid falls back to empty while updateInfo has not arrived yet. The text
                    // is appended unencoded after "#q=", e.g. "shoes" gives
                    // "...search.htm?pid=#q=shoes".
                    String pid = updateInfo == null ? "" : updateInfo.getTbtmpid();
                    mWebView.loadUrl("https://temai.m.taobao.com/search.htm?pid=" + pid + "#q=" + ContentData);
                    break;
                // 获取数据
                case 7:
                    if (updateInfo == null) {
                        Toast.makeText(MainActivity.this, "自动更新失败........", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both versions are squeezed into three-digit ints, e.g. local "1.2.3"
                        // becomes 123 and server "1.3.0" becomes 130; 130 > 123 shows the update
                        // dialog.
                        int versionLocal = stringToInt(updateInfo);
                        int versionService = stringToIntTwo(updateInfo);
                        // 和服务器的版本号比较
                        if (versionService > versionLocal) {
                            // 弹出更新框
                            showAuto();
                        }

                    }
                    break;
                //首页数据
                case 11:
                    String mData = (String) msg.obj;
                    if (mData != null) {
                        // Status 1 stores the coupon URL and token for the JS bridge. Status 0
                        // nulls both, so openCouponInTaoBao and openTaoBaoWithKouLin show their
                        // waiting toasts. Any other status leaves the previous values in place.
                        mBackData = JSONHandler.toCouponBackDate(mData);
                        int code = mBackData.getStatus();
                        switch (code) {
                            case 1:

                                mCouponUri = mBackData.getUrl();
                                if (mCouponUri == null) {
                                    Toast.makeText(MainActivity.this, "返回的链接地址为null", Toast.LENGTH_SHORT).show();
                                }

                                mAmoyPassword = mBackData.getTkl();

                                break;
                            case 0:
                                mCouponUri = null;
                                mAmoyPassword = null;
                                Toast.makeText(MainActivity.this, "请求失败，code为" + code, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    break;
                case 14:
                    String mJD_id = (String) msg.obj;
                    // Item ids taken from shared product links are shown on the site's own product
                    // view page.
                    mWebView.loadUrl("http://www.shop.example/index.php?mod=yzjx&act=jdview&iid=" + mJD_id);
                    break;
                case 4:

                    String str = (String) msg.obj;
                    QQService qqService = JSONHandler.toQqService(str);
                    // && binds tighter than ||, so the branch runs when parsing returned null or
                    // the number is non-empty. A parsed object with a null or empty number falls
                    // to the "contact admin" toast.
                    if (qqService == null || qqService.getQq() != null && !qqService.getQq().equals("")) {

                        if (qqService != null) {
                            // 客服在线
                            if (MainActivity.checkIsApkInstalledByPkgName(MainActivity.this, "com.tencent.mobileqq")) {
                                // Opens a chat with the returned number through a custom URI
                                // scheme; installation is checked first because startActivity
                                // would throw otherwise.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqService.getQq())));
                            } else {
                                Toast.makeText(MainActivity.this, "未安装QQ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 客服不在线
                            Toast.makeText(MainActivity.this, "客服不在线，请稍候...", Toast.LENGTH_SHORT).show();
                        }


                        // The help popup is dismissed here as well as at the end of
                        // helpPopupItemClick, which runs earlier, before the reply comes back.
                        mHelpPopup.dismiss();
                    } else {
                        Toast.makeText(MainActivity.this, "请联系后台管理人员!", Toast.LENGTH_LONG).show();
                    }
                    break;
                //淘宝接口
                case 111:
                    String mTAOBAO = (String) msg.obj;
                    if (mTAOBAO != null) {
                        // Cases 111 and 112 share this logic: status 1 stores the URL and token,
                        // and status 0 clears only the URL, so the old token stays.
                        CouponEntity mTaoBaoData = JSONHandler.toCouponBackDate(mTAOBAO);
                        int requestCode = mTaoBaoData.getStatus();
                        switch (requestCode) {
                            case 1:
                                mTaoBaoUrl = mTaoBaoData.getUrl();
                                mTaoBaoKouLin = mTaoBaoData.getTkl();
                                break;
                            case 0:
                                mTaoBaoUrl = null;
                                break;
                        }
                    }
                    break;

                case 112:
                    String mdata = (String) msg.obj;
                    if (mdata != null) {
                        CouponEntity mbackdata = JSONHandler.toCouponBackDate(mdata);
                        int requestCode2 = mbackdata.getStatus();
                        switch (requestCode2) {
                            case 1:
                                mTaoBaoUrl = mbackdata.getUrl();
                                mTaoBaoKouLin = mbackdata.getTkl();
                                break;
                            case 0:
                                mTaoBaoUrl = null;
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 创建弹窗
     */
    public void createDialog() {
        // 打气泡
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        openSetting = dialogView.findViewById(R.id.open_setting);
        closeBtn = dialogView.findViewById(R.id.close_btn);

        // The dialog is only built here; initView adds listeners and shows it on API 23 and later,
        // and on older versions it is never shown.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.LoadingDialog).setView(dialogView);


        mDialog = dialog.create();

    }

    /**
     * 退出一下
     */
    public void dropOut() {
        // Confirming ends the whole process with killProcess instead of only closing this
        // activity; cancelling just closes the dialog.
        new AlertDialog.Builder(this).setTitle("退出提示").setMessage("记得回来购物拿返利哦!").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
                System.exit(0);

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * onCreate()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The update thread starts first, and its result reaches the handler later.
        // The popups' click handlers use mWebView, which onInit assigns. initView reads
        // openSetting and mDialog, so createDialog must come before it.
        super.onCreate(savedInstanceState);
        /// 自动更新
        automaticUpdate();

        intentService = new Intent(this, DialogService.class);
        startService(intentService);
        mFloatViewServiceintent = new Intent(this, FloatViewService.class);
        startService(mFloatViewServiceintent);

        // Anonymous subclass that sends menu clicks to helpPopupItemClick with the row position.
        mHelpPopup = new HelpPopup(this) {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                helpPopupItemClick(position);
            }
        };

        mCenterPopup = new CenterPopup(this) {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // cur_url is updated so the selected page is also the one later code treats as
                // current.
                cur_url = mCenterPopup.centerUrl(position);
                mWebView.loadUrl(cur_url);
            }
        };
        setContentView(R.layout.main);
        onInit();
        createDialog();
        initView();
    }

    /**
     * 初始化
     */
    private void onInit() {
        mCb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        mSp = getSharedPreferences("UserCount", Context.MODE_PRIVATE);

        ///wind
        mWebView = findViewById(R.id.webview);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes every @JavascriptInterface method of this activity as window.local_obj; each one
        // checks isSitePage before acting.
        mWebView.addJavascriptInterface(this, "local_obj");

        // tv,右边有效POPWIND
        mGoAiTaoBao = findViewById(R.id.xuanfu);
        // Hidden until a search page finishes loading; onPageFinished shows it and hides it again
        // on the home page.
        mGoAiTaoBao.setVisibility(View.GONE);
        mGoAiTaoBao.setOnClickListener(this);

        Button mShareBtn = findViewById(R.id.share);
        Button mHomeBtn = findViewById(R.id.home);
        Button mMore = findViewById(R.id.more);
        Button mMemberCenter = findViewById(R.id.member_center);
        Button mRefresh_btn = findViewById(R.id.refresh_btn);
        loadingRl = findViewById(R.id.loading_rl);
        loadingTv = findViewById(R.id.loading_Tv);
        loadingTv.setOnClickListener(this);

        mShowContent_v = findViewById(R.id.show_content_v);

        mWebView.setVisibility(View.VISIBLE);

        //加载首页
        mWebView.loadUrl("http://www.shop.example/index.php?moban=tb");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // string16 holds at most the first 16 characters, which is the length of every
                // prefix isRealURL rejects, so short URLs are compared as they are.
                Log.i("ATAG", "Toponstart = " + url);
                String string16 = url.substring(0, Math.min(16, url.length()));
                if (url.contains("http://ai.m.taobao") || url.contains("https://ai.m.taobao") || url.contains("tbopen://m.taoba")) {
                    if (isRealURL(string16)) {
                        if (url.substring(0, 7).equalsIgnoreCase("http://") || (url.substring(0, 8).equalsIgnoreCase("https://"))) {
                            view.loadUrl(url);
                        }
                    }
                }

                //优惠券
                if (url.contains("https://h5.m.taobao.com")) {
                    // Each match opens the link in the external shopping app (or its download
                    // page) through openInTaoBao. The method still returns false, so the WebView
                    // also continues its own navigation.
                    openInTaoBao(url);
                }
                //优惠券
                if (url.contains("https://ai.m.taobao.com")) {
                    openInTaoBao(url);
                }


                if (url.contains("https://s.click.taobao.com")) {
                    openInTaoBao(url);
                }
                if (url.contains("http://g.click.taobao.com/q?pid=")) {
                    openInTaoBao(url);
                }
                ///充值中心
                if (url.equals("https://market.m.taobao.com/apps/recharge/home/home.html?locate=icon-6&spm=a215s.7406091.icons.6&scm=2027.1.2.1003&subSource=stcz_1")) {
                    openInTaoBao(url);
                }
                if (url.equals("https://www.alitrip.com/?ali_trackid=YOUR_TRACK_ID")) {
                    openInTaoBao(url);
                }
                //有优惠券直接进到优惠券详情
                if (url.contains("https://uland.taobao.com/coupon/edetail?spm")) {
                    openInTaoBao(url);
                }

                if (mCouponUri != null && !mCouponUri.equals("")) {
                    //有PID为自己的链接，直接进入
                    if (url.contains("https://uland.taobao.com/coupon/edetail?e=")) {
                        openInTaoBao(url);
                    }
                } else {
                    if (url.contains("https://uland.taobao.com/coupon/edetail?e=")) {
                        openInTaoBao(url);
                    }
                }

                ///打开支付宝

                if (url.contains("https://render.alipay.com/p/f/fd-j6lzqrgm/guiderofmklvtvw.html?")) {
                    // zfb_kl is only logged here; openZFB fills the clipboard itself before
                    // launching the payment app.
                    String zfb_kl = updateInfo == null ? null : updateInfo.getZfb_kl();
                    Log.i("TAGopenZFB", "zfb_kl = " + zfb_kl);
                    openZFB(zfb_kl);

                }

                boolean handled = false;

                try {
                    if (url.startsWith("intent://dangdang://")) {//'当当协议'
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        handled = true;
                    }


                } catch (Exception e) {
                }

                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each pattern below cuts the id out after a marker, offset by the marker's
                // length: "pid=mm_" 7, "#q=" 3, "id=" 3, "ticketview&id=" 14, "search&keyword="
                // 15, "highview&id=" 12, "view&iid=" 9.
                Log.i("ATAG", "Toponstart2 = " + url);
                ///首页
                if (url.equals("http://www.shop.example/index.php?moban=tb")) {
                    mGoAiTaoBao.setVisibility(View.GONE);

                }
                ///官方网站
                if (url.contains(URLs.AITAOBAO_URI)) {
                    mGoAiTaoBao.setVisibility(View.GONE);
                }

                ///进入新界面，判断链接，悬浮框展示出来

                if (url.contains("https://temai.m.taobao.com/search.htm?pid=mm")) {
                    mGoAiTaoBao.setVisibility(View.VISIBLE);
                    int mID = url.indexOf("#q=");
                    int a = url.indexOf("pid=mm_");
                    int b = url.indexOf("#q");
                    if (b == -1) {
                        b = url.length();
                    }
                    // Example: "...search.htm?pid=mm_12_34#q=bag" gives mPid "12_34" and
                    // mAiTaoBaoId "bag". Without "#q" the pid runs to the end of the URL and the
                    // query is empty.
                    mPid = url.substring(a + 7, b);
                    Log.i("TAGpid =", mPid);
                    mAiTaoBaoId = mID == -1 ? "" : url.substring(mID + 3, url.length());

                }
                /// 优惠劵
                if (url.indexOf("http://www.shop.example/index.php?mod=yzjx&act=ticketview&") != -1) {
                    // The first "id=" in these URLs is the one after "ticketview&", and everything
                    // after it to the end is taken, so a "&rec..." suffix stays in the id sent to
                    // the server.
                    if (url.contains("&rec")) {
                        int mIndexID = url.indexOf("id=");
                        String mID = url.substring(mIndexID + 3, url.length());
                        sendRequestData(mID, 1);
                    } else {
                        int ID = url.indexOf("ticketview&id=");
                        String mID = url.substring(ID + 14, url.length());
                        sendRequestData(mID, 1);
                    }
                }
                /// TOP 接口 淘宝Id 优惠券
                if (url.indexOf("http://www.shop.example/index.php?mod=tao&act=ticket_search&keyword") != -1) {
                    int keywordIndex = url.indexOf("search&keyword=");
                    // The keyword goes out with mode 2, so sendRequestData uses NULLURLCONNECT,
                    // and the reply still arrives as handler case 11.
                    String nullIndex = url.substring(keywordIndex + 15, url.length());
                    sendRequestData(nullIndex, 2);
                }
                //Top 高额返利
                if (url.indexOf("http://www.shop.example/index.php?mod=yzjx&act=highview&id=") != -1) {
                    int ID = url.indexOf("highview&id=");
                    String mID = url.substring(ID + 12, url.length());
                    sendRequestData(mID, 1);
                }
                //top api 淘宝淘口令
                if (url.indexOf("http://www.shop.example/index.php?mod=tao&act=view&iid=") != -1) {
                    if (url.contains("&type=good")) {

                        int mId = url.indexOf("view&iid=");

                        int mId2 = url.indexOf("&type=good");

                        // The id is the text between the two markers, e.g.
                        // "...view&iid=55&type=good" gives "55"; without "&type=good" the text
                        // runs to the end of the URL.
                        String strId = url.substring(mId + 9, mId2);

                        requestTaoBao(strId);

                    } else {

                        int mId = url.indexOf("view&iid=");
                        String strId = url.substring(mId + 9, url.length());
                        requestTaoBao(strId);

                    }

                }

                //top api 淘宝淘口令
                if (url.indexOf("http://www.shop.example/index.php?mod=yzjx&act=view&iid=") != -1) {
                    int mId = url.indexOf("view&iid=");
                    String strID = url.substring(mId + 9, url.length());
                    // Uses the second endpoint; its reply is handled as case 112, which fills the
                    // same fields as 111.
                    requestTaoBao2(strID);
                }

            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only DNS lookup failures swap the WebView for loadingRl; tapping loadingTv
                // reloads and swaps them back.
                if (error.getErrorCode() == ERROR_HOST_LOOKUP) {
                    mWebView.setVisibility(View.GONE);
                    loadingRl.setVisibility(View.VISIBLE);
                }
            }
        });

        mMore.setOnClickListener(this);
        mMemberCenter.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
        mRefresh_btn.setOnClickListener(this);

        mShareBtn.setOnClickListener(this);

        mWebView.setWebChromeClient(new WebChromeClient() {
            // 隐藏首页的一些元素
            private final String HIDE_DOM_IDS[] = {"menu"};

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog shows the message, but the result is confirmed at once, so page
                // JavaScript carries on without waiting for the tap. The key listener consumes
                // every key and the dialog cannot be cancelled, so only the button closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
                // 屏蔽keycode等于84之类的按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                // 禁止响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();// 因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The buttons or a cancel decide the result. The key listener consumes back and
                // other keys, so the dialog cannot be dismissed without an answer from them.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Any cancel path other than the buttons still resolves the JsResult, so
                        // the page is not left waiting.
                        result.cancel();
                    }
                });
                // 屏蔽keycode等于84之类的按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // Shows an editable single-line field filled with the page's default; confirm
                // returns the edited text to the page.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message);
                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                et.setText(defaultValue);
                builder.setView(et);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(et.getText().toString());
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // 屏蔽keycode等于84之类的按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            private final String HIDE_DOM_IDS2[] = {"app-icon"};

            // Builds a javascript: URL that removes each id from the DOM, e.g. {"menu"} gives
            // "javascript:(function() { var item =
            // document.getElementById('menu');item.parentNode.removeChild(item);})()". A missing
            // element makes that script throw in the page.
            public String getDomOperationStatements(String[] hideDomIds) {
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:(function() { ");
                for (String domId : hideDomIds) {
                    builder.append("var item = document.getElementById('").append(domId).append("');");
                    builder.append("item.parentNode.removeChild(item);");
                }
                builder.append("})()");
                return builder.toString();
            }

            private final String HIDE_DOM_IDS3[] = {"footer"};

            public String getDomOperationStatements2(String[] hideDomIds) {
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:(function() { ");
                for (String domId : hideDomIds) {
                    builder.append("var item = document.getElementById('").append(domId).append("');");
                    builder.append("item.parentNode.removeChild(item);");
                }
                builder.append("})()");
                return builder.toString();
            }

            public String getDomOperationStatements3(String[] hideDomIds) {
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:(function() { ");
                for (String domId : hideDomIds) {
                    builder.append("var item = document.getElementById('").append(domId).append("');");
                    builder.append("item.parentNode.removeChild(item);");
                }
                builder.append("})()");
                return builder.toString();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Runs on every progress update, so elements added later in loading are removed on
                // a later tick; the three single-id scripts run separately, so one missing id does
                // not stop the others.
                view.loadUrl(getDomOperationStatements(HIDE_DOM_IDS));
                view.loadUrl(getDomOperationStatements2(HIDE_DOM_IDS2));
                view.loadUrl(getDomOperationStatements3(HIDE_DOM_IDS3));
            }

            // Keeps the callback and starts a content chooser under FILECHOOSER_RESULTCODE;
            // onActivityResult answers it with a single Uri below API 21.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                Log.d("ContentValues", "openFileChooser: ");
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.d("ContentValues", "onShowFileChooser: ");
                // A callback still pending from an earlier chooser gets null first, so it is
                // answered before being replaced.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }

                mUploadMessage = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try
                {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e)
                {
                    // If no activity can handle the chooser intent, the callback is dropped and
                    // false tells the WebView no chooser was shown.
                    mUploadMessage = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }


        });

        // Back moves through WebView history. At the root, the first press shows a toast and
        // records the time, and a second within 3000 ms finishes. Presses at t=0 and t=2000 exit,
        // while t=0 and t=4000 just toast twice.
        mWebView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { // 表示按返回键
                        mWebView.goBack(); // 后退
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (System.currentTimeMillis() - mExitTime > 3000L) {
                            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                            mExitTime = System.currentTimeMillis();
                        } else {
                            finish();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // substring(0, 16) needs cur_url to be at least 16 characters; its fixed starting value is
        // longer.
        String string16 = cur_url.substring(0, 16);
        if (isRealURL(string16)) {
            mWebView.loadUrl(cur_url);
        }
    }

    /**
     * 过滤 shouldOverrideUrlLoading
     *
     * @return
     */
    private boolean isRealURL(String string) {
        // Returns false for the five app-scheme prefixes, each exactly 16 characters long, and
        // true for everything else, including ordinary http links.
        return !string.equals("tmall://page.tm/") && !string.equals("jhs://go/ju/item") && !string.equals("intent://go/ju/w")
                && !string.equals("taobaotravel://s") && !string.equals("tbopen://m.taoba");
    }

    /***
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // 点击浮动弹窗
            case R.id.xuanfu:
                // Appends the query captured from the last search page; before any search page has
                // loaded it is null, and the concatenation writes the text "null".
                String uri = "http://ai.taobao.com/search/index.htm?source_id=midPage&sort=sales_desc&" + "pid=YOUR_TAOBAO_PID&unid=&key=" + mAiTaoBaoId + "%20&clk1=YOUR_CLK1#app_pvid=200_10.237.10.115_288_1428975051340";
                openInTaoBao(uri);

                break;
            // 首页(主页)按钮
            case R.id.home:
                mWebView.setVisibility(View.VISIBLE);
                // Both branches load the same home URL.
                if (mWebView.getUrl().contains("jd")) {
                    mWebView.loadUrl("http://www.shop.example/index.php?moban=tb");

                } else {
                    mWebView.loadUrl("http://www.shop.example/index.php?moban=tb");
                }
                break;
            // 无网络重新加载
            case R.id.loading_Tv:
                mWebView.setVisibility(View.VISIBLE);
                mWebView.reload();
                loadingRl.setVisibility(View.GONE);
                break;
            // 刷新
            case R.id.refresh_btn:
                mWebView.setVisibility(View.VISIBLE);
                mWebView.reload();
                break;
            // 分享
            case R.id.share:
                // Shares the current page title and URL as plain text through the system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
                intent.putExtra(Intent.EXTRA_TEXT, "这个去淘宝、天猫拿优惠券减价省钱，到京东、苏宁、唯品会等几百 电商平台网购拿返回扣！你也可以试试！" + mWebView.getTitle() + "\n" + mWebView.getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getTitle()));
                break;

            // 会员中心
            case R.id.member_center:
                // Both popups are shown at the bottom of the screen; their item clicks come back
                // through the anonymous overrides set in onCreate.
                mCenterPopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                break;



            // more
            case R.id.more:
                mHelpPopup.showAtLocation((View) findViewById(R.id.webview), Gravity.BOTTOM, 0, 0);

                break;
        }
    }

    /**
     * 更多菜单点击
     */
    private void helpPopupItemClick(int position) {
        // Position 1 asks the server for the support contact, 4 checks for an update, 7 opens
        // system app settings and 8 asks to exit. Any other position loads that menu entry's URL.
        switch (position) {
            case 1:
                //在线客服中心

                requestQqService();

                break;
            case 4:

                if (updateInfo == null) {

                    Toast.makeText(MainActivity.this, "更新失败", Toast.LENGTH_SHORT).show();
                    // Returning here skips the dismiss at the end, so the menu stays open after
                    // the failure toast.
                    return;
                } else {
                    int versionLocal = stringToInt(updateInfo);
                    int versionService = stringToIntTwo(updateInfo);
                    // 和服务器的版本号比较
                    if (versionService > versionLocal) {
                        // 后台下载更新
                        Toast.makeText(MainActivity.this, "请稍等！正在后台下载", Toast.LENGTH_SHORT).show();
                        // Same version comparison as handler case 7; a newer server version
                        // downloads the APK to filePath with a progress notification.
                        BgUpdate.updateForNotification(MainActivity.this, updateInfo.getApkUrl(), filePath);
                    } else {

                        Toast.makeText(MainActivity.this, "当前是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case 7:
                openSettingUI();
                break;
            case 8:
                dropOut();
                break;
            default:
                cur_url = mHelpPopup.helpUrl(position);
                mWebView.loadUrl(cur_url);
                // Reads the cookies stored for the new URL, saves them under "cook", and sets them
                // back through synCookies, which reads the cookies field set here.
                CookieManager cm = CookieManager.getInstance();
                cookies = cm.getCookie(cur_url);
                mSp.edit().putString("cook", cookies).apply();
                synCookies(this, cur_url);
                break;
        }
        mHelpPopup.dismiss();
    }

    /**
     * 打开应用设置界面
     */

    private void openSettingUI() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        startActivity(intent);

    }

    /**
     * 该方法用于解决webview设置cookie后网页中调用getCookie()获取不到cookie
     * 在cookie设置完成后调用 CookieSyncManager.getInstance().sync();
     */
    public void synCookies(Context context, String url) {
        // createInstance must come before CookieSyncManager.getInstance; sync then flushes the
        // cookie set just made for the URL.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the clipboard empty when the activity is destroyed.
        mCb.setText("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Shared text is dropped on every stop, so it is handled only on the resume that follows
        // onNewIntent. mFirst is set just before launching another app, so that one stop keeps the
        // text placed on the clipboard; it is then reset so the next stop clears again.
        mContentData = null;
        if (mFirst) {
            mFirst = false;
        } else {
            mCb.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 分享数据内容进入商家页面
        if (mContentData != null && !"".equals(mContentData)) {
            loadData(mContentData);
        } else {
            CharSequence localContentCope = mCb.getText();
            if (localContentCope != null) {
                String localContent = mCb.getText().toString();
                intoMainFace(localContent);
            }
        }

    }

    private void loadData(String mContentData) {
        if (mContentData.contains("https://wqitem.jd.com/item/view?sku=")) {
            int sku = mContentData.indexOf("sku=");
            int logid = mContentData.indexOf("&", sku);
            String logid_id = mContentData.substring(sku + 4, logid == -1 ? mContentData.length() : logid);

            initJD(logid_id);
        } else if (mContentData.contains("https://item.m.jd.com/product/")) {
            int product = mContentData.indexOf("product/");
            int html = mContentData.indexOf(".html", product);
            String product_id = mContentData.substring(product + 8, html == -1 ? mContentData.length() : html);
            initJD(product_id);
        } else {
            if (mContentData.contains("https://")) {
                String ID = "请搜索更多";
                initURL(ID);
                ///TOP接口
            } else {
                initURL(mContentData);
            }
        }
    }

    private void initJD(String logid_id) {
        // The worker thread only posts the id; handler case 14 loads the page on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.obj = logid_id;
                message.what = 14;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 分享跳转到商家界面
     *
     * @param localContent
     */
    public void intoMainFace(final String localContent) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Posts case 3 after a one-second delay; if the thread is interrupted during
                    // the sleep, nothing is posted and no popup appears.
                    Thread.sleep(1000);
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.obj = localContent;
                    handler.sendMessage(msg);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /***
     * 根据URl获取数据
     */
    private void initURL(final String data) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Same delayed hand-off as intoMainFace, but as case 33, which loads the
                    // search page directly without a popup.
                    Thread.sleep(1000);
                    Message msg = handler.obtainMessage();
                    msg.what = 33;
                    msg.obj = data;
                    handler.sendMessage(msg);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 暴露给JS的本地接口
     */
    @JavascriptInterface
    public void taoBaoMethod() {
        // Bridge calls arrive on a WebView background thread, so the work moves to the UI thread,
        // where mWebView.getUrl may be called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSitePage()) {
                    openTaoBaoUrl();
                }
            }
        });
    }

    //暴露给js的本地接口
    @JavascriptInterface
    public void highRebate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses mCouponUri, filled by handler case 11 after a coupon or rebate page
                // finished loading.
                if (isSitePage()) {
                    openCouponInTaoBao();
                }
            }
        });
    }

    /**
     * 暴露给js本地接口 查看淘口令
     */

    @JavascriptInterface
    public void amoyPassword() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copies the token from handler case 11 and opens the shopping app.
                if (isSitePage()) {
                    openTaoBaoWithKouLin();
                }
            }
        });
    }

    /**
     * 暴露给js本地接口 打开支付宝
     */
    @JavascriptInterface
    public void openTaoBao() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSitePage()) {
                    // Goes to the payment-app launcher openZFB, which uses its own clipboard text
                    // rather than this argument.
                    openZFB("dddd");
                }
            }
        });
    }

    /**
     * 本地接口只响应本站页面
     */
    private boolean isSitePage() {
        // Compares only the host of the current page with URLs.HOME_PAGE_URL_INVITE, so bridge
        // calls from pages on other hosts do nothing.
        return URLs.HOME_PAGE_URL_INVITE.equals(Uri.parse(mWebView.getUrl()).getHost());
    }

    ///淘宝
    private void openTaoBaoWithKouLin() {
        // If the app is installed, the token goes on the clipboard and mFirst is set so onStop
        // keeps it, and then the app's launcher opens. A null token only shows a toast. Without
        // the app, its download page opens instead.
        if (AppUtils.isAvailable(MainActivity.this, "com.taobao.taobao")) {
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (mAmoyPassword == null) {
                Toast.makeText(MainActivity.this, "淘口令为null,请重新点击！", Toast.LENGTH_SHORT).show();
            } else {
                mFirst = true;
                clip.setText(mAmoyPassword);
                Log.i("TAG", "mAmoyPassword = " + mAmoyPassword);
                Intent intent_x = getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
                startActivity(intent_x);
            }
        } else {
            // 判断本地是否安装了APP软件,设置为下载，进入APP下载界面

            Uri uri = Uri.parse("https://huodong.m.taobao.com/act/bzh0wh.html?_qr=http%3A%2F%2Fma.taobao.com%2FZhEm81&from=qrcode&short_name=ZhEm81&actparam=3_40373_0_ZhEm81&xncode=3_40373_0_ZhEm81&spm=a313p.1.11lncwj.1030951719\n" + "");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }

    ///淘宝
    private void openCouponInTaoBao() {
        // Opens mCouponUri in the shopping app's browser activity, named explicitly by class.
        // While handler case 11 has not filled it, a waiting toast is shown.
        if (AppUtils.isAvailable(MainActivity.this, "com.taobao.taobao")) {

            if (mCouponUri == null) {
                Toast.makeText(MainActivity.this, "请稍等，正在为你加载优惠！", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent_x = new Intent();
                intent_x.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(mCouponUri);
                intent_x.setData(uri);
                intent_x.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                startActivity(intent_x);
            }
        } else {
            // 判断本地是否安装了APP软件,设置为下载，进入APP下载界面
            Uri uri = Uri.parse("https://huodong.m.taobao.com/act/bzh0wh.html?_qr=http%3A%2F%2Fma.taobao.com%2FZhEm81&from=qrcode&short_name=ZhEm81&actparam=3_40373_0_ZhEm81&xncode=3_40373_0_ZhEm81&spm=a313p.1.11lncwj.1030951719\n" + "");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }

    /**
     * Uses mTaoBaoUrl from handler cases 111 or 112; after launching, the WebView moves to the
     * site root. A null URL means no coupon was found and only shows a toast.
     */
    private void openTaoBaoUrl() {

        if (AppUtils.isAvailable(MainActivity.this, "com.taobao.taobao")) {
            Log.i("ATAG", "mTaoBaoUrl = " + mTaoBaoUrl);
            if (mTaoBaoUrl != null) {

                Intent intent_x = new Intent();
                intent_x.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(mTaoBaoUrl);
                intent_x.setData(uri);
                intent_x.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                startActivity(intent_x);

                mWebView.loadUrl("http://www.shop.example");
                mWebView.goBackOrForward(0);
            } else {

                Toast.makeText(MainActivity.this, "没有该商品优惠券", Toast.LENGTH_LONG).show();

            }

        } else {
            // 判断本地是否安装了APP软件,设置为下载，进入APP下载界面

            Uri uri = Uri.parse("https://huodong.m.taobao.com/act/bzh0wh.html?_qr=http%3A%2F%2Fma.taobao.com%2FZhEm81&from=qrcode&short_name=ZhEm81&actparam=3_40373_0_ZhEm81&xncode=3_40373_0_ZhEm81&spm=a313p.1.11lncwj.1030951719\n" + "");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }

    /** * 判断用户自己是否安装过APP */
    public static boolean checkIsApkInstalledByPkgName(Context context, String packageName) {
        // A NameNotFoundException leaves packageInfo null, so a missing package returns false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 淘宝
     */
    private void openInTaoBao(String url) {
        // Same launch pattern for any URL: the app's browser activity if installed, otherwise its
        // download page; the WebView then moves to the site root.
        if (AppUtils.isAvailable(MainActivity.this, "com.taobao.taobao")) {

            Intent intent_x = new Intent();
            intent_x.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent_x.setData(uri);
            intent_x.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
            startActivity(intent_x);
            mWebView.loadUrl("http://www.shop.example");
            mWebView.goBackOrForward(0);
        } else {
            // 判断本地是否安装了APP软件,设置为下载，进入APP下载界面
            Uri uri = Uri.parse("https://huodong.m.taobao.com/act/bzh0wh.html?_qr=http%3A%2F%2Fma.taobao.com%2FZhEm81&from=qrcode&short_name=ZhEm81&actparam=3_40373_0_ZhEm81&xncode=3_40373_0_ZhEm81&spm=a313p.1.11lncwj.1030951719\n" + "");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    /**
     * 支付宝
     */

    public void openZFB(String uri) {
        // The text copied to the clipboard is the fixed uria, not the argument or zfb_kl. mFirst
        // keeps it through the coming onStop.
        String zfb_kl = updateInfo == null ? null : updateInfo.getZfb_kl();
        Log.i("TAGopenZFB", "zfb_kl = " + zfb_kl);
        String uria = "YOUR_ALIPAY_CODE";
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(uria);

        mFirst = true;
        try {

            // getLaunchIntentForPackage returns null when the payment app is not installed.
            // startActivity(null) then throws, and the catch opens the app's web download page
            // instead.
            Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            startActivity(intent);
            mWebView.loadUrl("http://www.shop.example");
            mWebView.goBackOrForward(0);
        } catch (Exception e) {
            String url = "https://ds.alipay.com/?from=mobileweb";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

    }

    /**
     * 发送API请求（优惠券）
     */
    public void sendRequestData(final String mID, final int number) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Mode 1 uses URLCONNECT and mode 2 uses NULLURLCONNECT, and both post the reply
                // as case 11. Any other mode does nothing, and a null or empty reply is only
                // logged, so earlier coupon fields stay.
                if (number == 1) {
                    final String httpUrl = URLs.URLCONNECT + mID;
                    Log.i("TAG", "backdata= " + HttpRequest.get(httpUrl));
                    String mData = HttpRequest.get(httpUrl);
                    if (mData != null && !mData.equals("")) {
                        Message message = new Message();
                        message.what = 11;
                        message.obj = mData;
                        handler.sendMessage(message);
                    } else {
                        Log.i("TopTAG", "数据获取失败了");
                    }
                } else if (number == 2) {
                    final String httpUrl = URLs.NULLURLCONNECT + mID;
                    Log.i("TAG", "backdata= " + HttpRequest.get(httpUrl));
                    String mData = HttpRequest.get(httpUrl);
                    if (mData != null && !mData.equals("")) {
                        Message message = new Message();
                        message.what = 11;
                        message.obj = mData;
                        handler.sendMessage(message);
                    } else {
                        Log.i("TopTAG", "数据获取失败了2");
                    }
                }
            }
        }).start();

    }

    /**
     * 淘宝接口
     */

    private void requestTaoBao(final String strId) {
        // Unlike sendRequestData, a null reply is still posted; handler case 111 skips it.
        if (strId != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String mTaoBaoId = URLs.TAO_BAO + strId;
                    String data = HttpRequest.get(mTaoBaoId);
                    Message message = new Message();
                    message.what = 111;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Same as requestTaoBao but with the TAO_BAO2 endpoint and message code 112.
     */
    private void requestTaoBao2(final String strID) {
        if (strID != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String mTaoBaoId = URLs.TAO_BAO2 + strID;
                    String data = HttpRequest.get(mTaoBaoId);
                    Message message = new Message();
                    message.what = 112;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }).start();
        }

    }

    private void requestQqService() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply, possibly null, is parsed by handler case 4, which opens the chat app
                // or shows an offline toast.
                String data = HttpRequest.get("http://www.shop.example/index.php?mod=about&act=qq");
                Log.i("TAG", "run: data= " + data);
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 版本更新弹窗
     */
    private void showAuto() {
        // Only called from handler case 7 when updateInfo is non-null, so the install button can
        // read its APK URL.
        dialogView2 = LayoutInflater.from(this).inflate(R.layout.autogenxing, null);
        Button openSetting2 = dialogView2.findViewById(R.id.open_setting2);
        Button closeBtn2 = dialogView2.findViewById(R.id.close_btn2);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.LoadingDialog).setView(dialogView2);
        mDialog2 = dialog.create();
        mDialog2.show();

        closeBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog2.dismiss();
            }
        });
        openSetting2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog2.dismiss();
                BgUpdate.updateForNotification(MainActivity.this, updateInfo.getApkUrl(), filePath);

            }
        });
    }

    /**
     * 复制内容弹窗（京东、淘宝）
     */
    private void initPopWindow(final String copeData) {
        // Focusable and touchable outside, so tapping elsewhere closes the popup; a new instance
        // replaces the field on each call.
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnim);

        View view = LayoutInflater.from(this).inflate(R.layout.taobaoandjd_dialog, null);
        TextView mTitleContent = view.findViewById(R.id.title_tv);
        TextView mShowContent = view.findViewById(R.id.content);
        Button mYes = view.findViewById(R.id.yes);
        Button mNo = view.findViewById(R.id.no);

        // The title is picked by link type. Text longer than 80 characters shows its first 79 plus
        // ".....", e.g. 100 characters become 79 + 5, while exactly 80 are shown whole.
        if (copeData.contains("jd.com") && copeData.contains("sku=")) {
            mTitleContent.setText("是否查找该产品京东返利信息？");
            if (copeData.length() > 80) {
                mShowContent.setText(copeData.substring(0, 79) + ".....");
            } else {
                mShowContent.setText(copeData);
            }
        } else if (copeData.contains("https://item.m.jd.com/product/")) {
            mTitleContent.setText("是否查找该产品京东返利信息？");
            if (copeData.length() > 80) {
                mShowContent.setText(copeData.substring(0, 79) + ".....");
            } else {
                mShowContent.setText(copeData);
            }
        } else {
            mTitleContent.setText("是否查找该产品淘宝、天猫优惠信息？");
            if (copeData.length() > 80) {
                mShowContent.setText(copeData.substring(0, 79) + ".....");
            } else {
                mShowContent.setText(copeData);
            }
        }
        mPopupWindow.setContentView(view);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        mPopupWindow.showAsDropDown(mShowContent_v);
        ///确定
        mYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // The full copied text, not the shortened preview, goes to loadData.
                loadData(copeData);

            }
        });
        ////取消
        mNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("ContentValues", "onActivityResult: ");
        // On API 21 and later only REQUEST_SELECT_FILE is answered, and parseResult gives null on
        // cancel; other codes, such as the overlay request 2, are ignored. Below 21, a code other
        // than FILECHOOSER_RESULTCODE shows the upload-failed toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE && mUploadMessage != null) {
                mUploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                mUploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null != mUploadMessage) {
                // A cancelled pick or missing data gives null, so the page's pending upload is
                // still answered.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else {
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // onResume runs after this and passes the "content" extra to loadData; onStop then clears
        // it.
        mContentData = intent.getStringExtra("content");

    }

    private void initView() {
        // Only on API 23 and later. The button's text and style show whether overlay drawing is
        // allowed, and a tap opens that permission screen for this package with request code 2.
        // The dialog is shown on every creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                openSetting.setText("点击开启");
                openSetting.setTextColor(getResources().getColor(R.color.colorAccentWhite));
                openSetting.setBackgroundResource(R.drawable.button_shape);
            } else {
                openSetting.setText("已经开启");
                openSetting.setTextColor(getResources().getColor(R.color.colorAccentBlack));
                openSetting.setBackgroundResource(R.drawable.style_dialog);
            }

            openSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);

                    Uri uri = Uri.fromParts("package", getPackageName(), null);

                    intent.setData(uri);

                    startActivityForResult(intent, 2);

                    mDialog.dismiss();
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(true);
            mDialog.getWindow().setWindowAnimations(R.style.DialogWindowAnim);
            mDialog.show();

        }

    }

    /**
     * 版本升级
     */
    public void automaticUpdate() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Writes updateInfo from the worker thread; readers such as handler cases 33 and 7
                // and openZFB treat null as "not yet loaded". Case 7 is posted only when parsing
                // returned an object.
                updateInfo = JSONHandler.toUpdateInfo(HttpRequest.get("http://www.shop.example/index.php?mod=api&act=app"));

                if (updateInfo != null) {
                    Message message = new Message();
                    message.what = 7;
                    message.obj = updateInfo;
                    handler.sendMessage(message);
                }


            }
        }).start();
    }

    /**
     * Returns null if looking up the app's own package fails.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo;
    }

    public int stringToInt(UpdataInfo updateInfo) {
        //将本地的版本号拆分
        String mLocalVersionName = getPackageInfo().versionName;
        char one = mLocalVersionName.charAt(0);
        char two = mLocalVersionName.charAt(2);
        char three = mLocalVersionName.charAt(4);

        String localVersionName = one + "" + two + "" + three;
        return Integer.parseInt(localVersionName);
    }

    public int stringToIntTwo(UpdataInfo updateInfo) {

        //将服务器的版本号拆分

        String mServerVersionName = updateInfo.getVersionName();
        // Same squeeze on the server's version name, e.g. "2.0.1" gives 201, so both sides must
        // use the single-digit x.y.z layout to compare correctly.
        char one = mServerVersionName.charAt(0);
        char two = mServerVersionName.charAt(2);
        char three = mServerVersionName.charAt(4);
        String serverVersionName = one + "" + two + "" + three;
        return Integer.parseInt(serverVersionName);
    }


}
