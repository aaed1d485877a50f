/*
 * Shows people as markers on a Baidu map, lets a marker tap or a name search open a person's
 * details, and replays a chosen person's location history along a drawn route. onCreate builds the
 * map with a hidden player bar and a search bar, then asks the PersonLocation helper for the
 * person list; this activity is that helper's OnGetPerson listener, so list results enter through
 * onGetPersonInfos and route results through onGetPersonGuiji. A route result clears the map,
 * draws that person's single marker and a polyline, and starts an AsyncTask that moves the marker
 * point by point. The player buttons pause, resume, speed up, slow down, jump to the end or
 * replay. playState, index, player_index and time_speed are shared between the UI thread and that
 * task, and closePlayerDialog or a new search puts the map back to the last person list.
 */
package cn.welravia.wisdom.city.module.positionMap.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.common.dialog.CustomListDialog;
import cn.welravia.wisdom.city.common.dialog.TipsToast;
import cn.welravia.wisdom.city.common.widget.WidgetItem;
import cn.welravia.wisdom.city.module.positionMap.adapter.PersonListAdapter;
import cn.welravia.wisdom.city.module.positionMap.dialog.PersonInfoDialog;
import cn.welravia.wisdom.city.module.positionMap.po.PersonInfoBo;
import cn.welravia.wisdom.city.module.positionMap.utils.Utility;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图层
 */
public class PersonMapActivity extends Activity implements
        PersonLocation.OnGetPerson, View.OnClickListener, TextView.OnEditorActionListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Root content view: the map first, the player bar at child position 1 pinned to the bottom,
     * and the search bar added last so it draws on top.
     */
    FrameLayout layout;

    // 覆盖物相关
    BitmapDescriptor bdA;

    // 自定义infowindow
    private InfoWindow mInfoWindow;

    TextView tv_guiji_title;
    Button btn_close;
    /**
     * Popup over a marker when several people share it; each showMarkerDialog call that needs it
     * inflates a new one.
     */
    View view_person_list;
    /**
     * Bottom playback bar, GONE until playerGuiji shows it and hidden again by closePlayerDialog.
     */
    View view_player;
    TextView tv_start_time, tv_now_time, tv_end_time, tv_close_dialog;
    SeekBar sb_play;
    ImageView tv_speed, tv_replay, tv_pause, tv_close, tv_end, tv_speed_back;

    /**
     * Request helper created in initData with this activity as both context and OnGetPerson
     * listener, so handlers that use it only work after onCreate.
     */
    PersonLocation network;

    // 地图顶部查询输入框
    EditText edt_search;
    Button btn_search;
    View view_search;
    /**
     * Route line of the route being played; drawGuiji and closePlayerDialog remove the old one, so
     * at most one is kept.
     */
    Polyline mPolyline;

    /**
     * Marker at position i belongs to the person at position i of listMarkerBo, the list that
     * initOverlay drew last (listBo, or the person whose route plays). Marker taps rely on this to
     * find the person via indexOf.
     */
    List<Marker> listMarker = new ArrayList<Marker>();
    /**
     * Marker that playback and setMarkerLocation move; it is set by a marker tap or by
     * initPlayerView.
     */
    Marker selectMarker = null;

    /**
     * Playback states. CODE_CREATE means idle and is the only state in which a marker tap opens
     * anything. CODE_PLAY starts the task from the first point and CODE_RESTART from player_index.
     * CODE_PAUSE and CODE_END_LOCATION stop it.
     */
    final int CODE_PLAY = 0;
    final int CODE_PAUSE = 1;
    final int CODE_END_LOCATION = 2;
    final int CODE_RESTART = 3;
    final int CODE_CREATE = 4;
    int playState = CODE_CREATE;

    /**
     * Position of the last route point handed to the UI, 0 from the start of a route until its
     * first point is shown. A resume (CODE_RESTART) starts from here, so the point shown at pause is
     * shown once more.
     */
    int player_index = -1;
    /**
     * Delay in milliseconds before each point. The speed buttons keep it between 100 and 800 in
     * steps of 100, and every start that is not a resume resets it to 800. The task reads it on
     * each pass, so a change applies from the next point.
     */
    int time_speed = 800;

    /**
     * Slot of the selected marker in listMarker, or -1 when none is selected; while a route plays,
     * every other marker is removed from the map.
     */
    int index = -1;
    /**
     * Current playback task; it is cancelled before a new one starts and on pause, end, replay and
     * close.
     */
    AsyncTask<List<PersonInfoBo>, PersonInfoBo, PersonInfoBo> taskPlay = null;
    /**
     * Last person list delivered to onGetPersonInfos; closePlayerDialog redraws it.
     */
    List<PersonInfoBo> listBo = new ArrayList<PersonInfoBo>();
    List<PersonInfoBo> listMarkerBo = new ArrayList<PersonInfoBo>();
    /**
     * Route being played, kept so resume, replay and jump-to-end can reuse it without a new
     * request.
     */
    List<PersonInfoBo> list_play = new ArrayList<PersonInfoBo>();
    /**
     * True while playback runs and the button shows the pause icon; the pause button toggles on
     * it.
     */
    boolean is_pause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built before initData because the list result draws markers onto mBaiduMap.
        initComponents();
        initData();
    }

    protected void initComponents() {
        mMapView = new MapView(this, new BaiduMapOptions());

        layout = new FrameLayout(PersonMapActivity.this);

        // Inflated with a null parent, so its size comes from playerParams when it is added below.
        view_player = LayoutInflater.from(PersonMapActivity.this).inflate(
                R.layout.map_person_guiji, null);
        FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        playerParams.gravity = Gravity.BOTTOM;
        view_search = LayoutInflater.from(PersonMapActivity.this).inflate(
                R.layout.map_search_edit, null);
        layout.addView(mMapView);

        view_player.setVisibility(View.GONE);
        layout.addView(view_player, 1, playerParams);
        layout.addView(view_search);
        // The findViewById calls below search this content view, so they only find the player and
        // search bar views once both are added here.
        setContentView(layout);
        mBaiduMap = mMapView.getMap();

        // This zoom of 14 is replaced at once by setMapLocation's zoom of 16 at the end of this
        // method.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        // 对Marker的点击
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                // Taps are ignored while playing, paused or after a jump to the end. Returning
                // true marks the tap as handled.
                if (playState == CODE_CREATE) {
                    Log.e("Map", "click1");
                    selectMarker = marker;
                    // The marker's slot in listMarker is also its person's slot in listMarkerBo.
                    index = listMarker.indexOf(marker);

                    // Any popup from an earlier tap is taken off before the new one is shown.
                    mMapView.removeView(view_person_list);
                    showMarkerDialog(marker, index);
                }

                return true;
            }
        });

        // 地图顶部查询栏
        edt_search = (EditText) findViewById(R.id.map_search_edt);
        btn_search = (Button) findViewById(R.id.map_search_btn_search);

        // 地图轨迹playerview
        tv_pause = (ImageView) findViewById(R.id.map_play_tv_pause);
        tv_close = (ImageView) findViewById(R.id.map_play_tv_close);
        tv_replay = (ImageView) findViewById(R.id.map_play_tv_replay);
        tv_speed = (ImageView) findViewById(R.id.map_play_tv_speed);
        tv_speed_back = (ImageView) findViewById(R.id.map_play_tv_speed_back);
        tv_end = (ImageView) findViewById(R.id.map_play_tv_end_location);
        tv_close_dialog = (TextView) findViewById(R.id.map_play_tv_close_dialog);
        sb_play = (SeekBar) findViewById(R.id.map_play_sb_player);
        tv_start_time = (TextView) findViewById(R.id.map_play_tv_start_time);
        tv_now_time = (TextView) findViewById(R.id.map_play_tv_now_time);
        tv_end_time = (TextView) findViewById(R.id.map_play_tv_end_time);

        tv_guiji_title = (TextView) findViewById(R.id.dialog_title);
        btn_close = (Button) findViewById(R.id.dialog_close);
        tv_guiji_title.setText("人员轨迹");

        sb_play.setEnabled(false);
        tv_pause.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_replay.setOnClickListener(this);
        tv_speed.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_speed_back.setOnClickListener(this);
        tv_close_dialog.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        edt_search.setOnEditorActionListener(this);
        btn_close.setOnClickListener(this);

        // Start centre; later the person list only recentres the map when it comes from a search.
        LatLng cenpt = new LatLng(27.857795, 115.125423);
        setMapLocation(cenpt);
    }

    /**
     * Centres on cenpt and sets zoom 16 in one update, so opening a route also resets the zoom.
     */
    public void setMapLocation(LatLng cenpt) {
        // 定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16.0f)
                .build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Makes marker the moving marker, draws the route line, closes any person popup and starts
     * playback. playState is set to CODE_PLAY before playerGuiji so this start resets speed and
     * position and is not treated as a resume.
     */
    public void initPlayerView(final List<PersonInfoBo> listBos, Marker marker) {
        if (index != -1 && selectMarker != null) {
            setMarkerLocation(listBos.get(index).getY(), listBos.get(index)
                    .getX());
        }

        selectMarker = marker;
        index = listMarker.indexOf(marker);
        drawGuiji(listBos);
        mMapView.removeView(view_person_list);
        playState = CODE_PLAY;
        playerGuiji(listBos);
    }

    public void showMarkerDialog(final Marker marker, int index) {
        // The person is found through the slot that listMarker and listMarkerBo share. More than
        // one entry in list_repeat means several people sit at this marker, so a pick list comes
        // first; with one entry or none, that record's dialog opens directly.
        final PersonInfoBo personInfoPo = listMarkerBo.get(index);
        // 点击后，显示气泡
        if (personInfoPo.getList_repeat() != null
                && personInfoPo.getList_repeat().size() > 1) {

            view_person_list = LayoutInflater.from(PersonMapActivity.this)
                    .inflate(R.layout.map_person_list, null);
            ListView lv = (ListView) view_person_list
                    .findViewById(R.id.map_person_lv);
            TextView tv_title = (TextView) view_person_list
                    .findViewById(R.id.dialog_title);
            ImageView btn_close = (ImageView) view_person_list
                    .findViewById(R.id.dialog_close);
            tv_title.setText("请选择:");
            PersonListAdapter adapter = new PersonListAdapter(
                    PersonMapActivity.this, personInfoPo.getList_repeat());
            lv.setAdapter(adapter);
            Utility.setListViewHeightBasedOnChildren(lv, 4);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    showPersonInfo(personInfoPo.getList_repeat().get(position),
                            marker);
                    mMapView.removeView(view_person_list);
                }
            });
            btn_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMapView.removeView(view_person_list);
                }
            });

            Log.e("Map", "showWindow1");
            LatLng ll = marker.getPosition();

            // mapMode anchors the popup to the marker's map position, offset by -80 on y, so it
            // moves with the map.
            MapViewLayoutParams params = new MapViewLayoutParams.Builder()
                    .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                    .position(ll).width(FrameLayout.LayoutParams.WRAP_CONTENT)
                    .height(FrameLayout.LayoutParams.WRAP_CONTENT).yOffset(-80)
                    .build();
            mMapView.removeView(view_person_list);
            mMapView.addView(view_person_list, params);
        } else {
            showPersonInfo(personInfoPo, marker);

        }

    }

    // 显示单个人员信息对话框
    public void showPersonInfo(final PersonInfoBo personInfoPo,
            final Marker marker) {
        // Only the history choice does anything; the current-location callback is empty. The route
        // request goes to network, whose OnGetPerson listener is this activity.
        PersonInfoDialog dialog = new PersonInfoDialog(PersonMapActivity.this,
                personInfoPo);
        dialog.setOnClickCheckLocation(new PersonInfoDialog.OnClickCheckLocation() {

            @Override
            public void onCheckNowTimeLocation() {
            }

            @Override
            public void onCheckHistoryLocation(String time_start,
                    String time_end, PersonInfoBo bo) {
                network.getPersonGuiji(bo, time_start, time_end);
            }
        });
        dialog.show();
    }

    /**
     * Starts a playback task over listGuiji, from the first point or, when playState is
     * CODE_RESTART, from player_index. listGuiji needs at least one point because the labels read
     * its first and last entries; onGetPersonGuiji only calls this with two or more.
     */
    public void playerGuiji(List<PersonInfoBo> listGuiji) {

        // 播放时只保留当前选中的覆盖物
        for (int i = 0; i < listMarker.size(); i++) {
            // Only the marker at index stays on the map; listMarker itself keeps all its entries.
            if (i != index) {
                listMarker.get(i).remove();
            }
        }
        // A task still running would keep publishing points and moving the same marker, so it is
        // cancelled first.
        if (taskPlay != null) {
            taskPlay.cancel(true);
        }
        // A fresh start or a replay resets the speed to 800 ms and starts at point 0; a resume
        // keeps both.
        if (playState != CODE_RESTART) {
            time_speed = 800;
            player_index = 0;
        }
        list_play = listGuiji;
        // Max is the point count, while published points reach at most size - 1. With 5 points the
        // bar moves from 0 to 4 during playback and reaches 5 only in onPostExecute.
        sb_play.setMax(listGuiji.size());
        tv_start_time.setText(listGuiji.get(0).getLocateTime());
        tv_now_time.setText("");
        tv_end_time
                .setText(listGuiji.get(listGuiji.size() - 1).getLocateTime());

        // On resume, the bar and the time label jump to the paused point before the task shows it
        // again.
        if (playState == CODE_RESTART && player_index != -1) {
            sb_play.setProgress(player_index);
            tv_now_time.setText(listGuiji.get(player_index).getLocateTime());
        }

        taskPlay = new AsyncTask<List<PersonInfoBo>, PersonInfoBo, PersonInfoBo>() {

            @Override
            protected PersonInfoBo doInBackground(List<PersonInfoBo>... params) {
                int play_index = 0;
                if (playState == CODE_RESTART) {

                    play_index = player_index;
                }

                // Each point is published after one wait. With 5 points at 800 ms, they appear at
                // 0.8, 1.6, 2.4, 3.2 and 4.0 s.
                for (int i = play_index; i < params[0].size(); i++) {
                    // The end state is checked before and after the sleep, so a jump to the end
                    // during the wait stops the task before another point is shown.
                    if (playState == CODE_END_LOCATION) {
                        return params[0].get(params[0].size() - 1);
                    }
                    try {
                        Thread.sleep(time_speed);
                        System.out.println("sleep end");
                    } catch (InterruptedException e) {
                        System.out.println("interrupted");
                        e.printStackTrace();
                        return params[0].get(params[0].size() - 1);
                    }
                    if (playState == CODE_END_LOCATION) {
                        return params[0].get(params[0].size() - 1);
                    }
                    // Recorded before publishing, so a pause keeps the latest shown point for the
                    // resume.
                    player_index = i;
                    this.publishProgress(params[0].get(i));
                }
                // One more wait follows the last point before onPostExecute fills the bar; with 5
                // points at 800 ms that happens at 4.8 s.
                try {
                    Thread.sleep(time_speed);
                    System.out.println("sleep end");
                } catch (InterruptedException e) {
                    System.out.println("interrupted");
                    e.printStackTrace();
                    return params[0].get(params[0].size() - 1);
                }

                return params[0].get(params[0].size() - 1);
            }

            @Override
            protected void onProgressUpdate(PersonInfoBo... values) {
                super.onProgressUpdate(values);
                System.out.println("update");
                // The position comes from indexOf, so when entries are equal the first of them
                // sets the bar.
                sb_play.setProgress(listGuiji.indexOf(values[0]));
                tv_now_time.setText(values[0].getLocateTime());

                // Y is passed first and X second, the same order as the LatLng points of the route
                // line.
                setMarkerLocation(values[0].getY(), values[0].getX());
            }

            @Override
            protected void onPostExecute(PersonInfoBo result) {
                if (playState != CODE_PAUSE) {
                    super.onPostExecute(result);
                    System.out.println("return");
                    sb_play.setProgress(sb_play.getMax());
                    tv_now_time.setText(result.getLocateTime());
                    setMarkerLocation(result.getY(), result.getX());
                } else {
                    sb_play.setProgress(player_index);
                }
                playState = CODE_CREATE;
            }

        };
        // The task runs in the background while the steps below show the player with the pause
        // icon.
        taskPlay.execute(listGuiji);
        tv_pause.setImageResource(R.drawable.map_pause);
        is_pause = true;
        view_player.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the route line with one through every point of listGuiji in list order, with Y as
     * the first coordinate and X as the second.
     */
    public void drawGuiji(final List<PersonInfoBo> listGuiji) {
        if (mPolyline != null) {
            mPolyline.remove();
        }
        List<LatLng> points = new ArrayList<LatLng>();
        // 构建用于绘制折线的Option对象

        for (int i = 0; i < listGuiji.size(); i++) {
            LatLng p = new LatLng(listGuiji.get(i).getY(), listGuiji.get(i)
                    .getX());
            points.add(p);
        }

        OverlayOptions ooPolyline = new PolylineOptions().width(6)
                .color(0xAAFF0000).points(points);
        mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * The first request has no name and isSearch false, so all returned people are drawn without
     * moving the map.
     */
    protected void initData() {
        network = new PersonLocation(this, this);
        network.getPersonList(null, false);

    }

    /**
     * 初始化覆盖物
     */
    public void initOverlay(List<PersonInfoBo> listPo, boolean isSearch) {
        // add marker overlay

        listMarker.clear();
        // listMarker is emptied but the old markers stay on the map, so all three callers clear
        // the map first. listMarkerBo becomes the same list object as listPo, not a copy.
        listMarkerBo = listPo;
        // One bitmap is built from a fresh view per marker. Markers are appended in listPo order
        // to keep the listMarker/listMarkerBo position match.
        for (int i = 0; i < listPo.size(); i++) {

            View view_marker = LayoutInflater.from(PersonMapActivity.this)
                    .inflate(R.layout.map_marker, null);
            Button btn_marker = (Button) view_marker
                    .findViewById(R.id.map_marker_btn_number);
            btn_marker.setVisibility(View.GONE);
            bdA = BitmapDescriptorFactory.fromView(view_marker);
            LatLng llA = new LatLng(listPo.get(i).getY(), listPo.get(i).getX());

            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
                    .zIndex(9).draggable(false);

            // 在地图上添加Marker，并显示
            Marker mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

            // With isSearch the map recentres on each person in turn, so the last result ends up
            // in the middle. A bounds built from one point has that point as its centre.
            if (isSearch) {
                // 地图以该人员位置居中
                LatLngBounds bounds = new LatLngBounds.Builder().include(llA)
                        .build();
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng((bounds
                        .getCenter()));

                mBaiduMap.setMapStatus(u);
            }
            listMarker.add(mMarkerA);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 地图onPause
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's lifecycle follows the activity through onPause, onResume and onDestroy.
        mMapView.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时调用MapView.onDestroy()方法关闭地图并释放资源
        MapView.setMapCustomEnable(false);
        mMapView.onDestroy();
    }

    /**
     * 功能：查询人员返回列表
     * 
     * @param list
     */
    public void searchResult(final List<PersonInfoBo> list) {
        // An empty result shows an error and a single result opens the person dialog. Several
        // results show a pick list first, where each item's code is its position as text: the
        // third person gets "2", and onSelect parses it back to list.get(2).
        if (list.size() <= 0) {
            TipsToast.makeErrorTips(this, "没有该人员!");
        } else if (list.size() == 1) {
            PersonInfoDialog dialog = new PersonInfoDialog(
                    PersonMapActivity.this, list.get(0));
            dialog.setOnClickCheckLocation(new PersonInfoDialog.OnClickCheckLocation() {

                @Override
                public void onCheckNowTimeLocation() {
                }

                @Override
                public void onCheckHistoryLocation(String time_start,
                        String time_end, PersonInfoBo bo) {
                    network.getPersonGuiji(bo, time_start, time_end);
                }
            });
            dialog.show();
        } else {
            List<WidgetItem> listItem = new ArrayList<WidgetItem>();

            WidgetItem item = new WidgetItem();
            for (int i = 0; i < list.size(); i++) {
                item = new WidgetItem();
                item.setCode(i + "");
                // Item text is the real name and the mobile number joined by two tabs.
                item.setText(list.get(i).getRealName() + "\t\t"
                        + list.get(i).getMobilePhone());
                listItem.add(item);
            }
            CustomListDialog dialog = new CustomListDialog(
                    PersonMapActivity.this, "有多个人员，请选择:", listItem,
                    new CustomListDialog.OnListItemSelect() {

                        @Override
                        public void onSelect(WidgetItem widgetItem) {
                            int code = Integer.parseInt(widgetItem.getCode());

                            PersonInfoDialog dialog = new PersonInfoDialog(
                                    PersonMapActivity.this, list.get(code));
                            dialog.setOnClickCheckLocation(new PersonInfoDialog.OnClickCheckLocation() {

                                @Override
                                public void onCheckNowTimeLocation() {
                                }

                                @Override
                                public void onCheckHistoryLocation(
                                        String time_start, String time_end,
                                        PersonInfoBo bo) {// 获取人历史轨迹
                                    network.getPersonGuiji(bo, time_start,
                                            time_end);
                                }
                            });
                            dialog.show();
                        }
                    });

            dialog.show();

        }
    }

    @Override
    public void onClick(View v) {

        // While playing, the pause button cancels the task and sets CODE_PAUSE, leaving
        // player_index at the last shown point. Otherwise it resumes from that point with
        // CODE_RESTART.
        if (v.getId() == R.id.map_play_tv_pause) {
            if (is_pause) {
                tv_pause.setImageResource(R.drawable.map_play);

                is_pause = false;
                playState = CODE_PAUSE;
                if (taskPlay != null) {
                    taskPlay.cancel(true);
                }
            } else {
                tv_pause.setImageResource(R.drawable.map_pause);
                playState = CODE_RESTART;
                is_pause = true;
                playerGuiji(list_play);
            }
        } else if (v.getId() == R.id.map_play_tv_close) {
            closePlayerDialog();
        } else if (v.getId() == R.id.map_play_tv_end_location) {
            // Jump to end: the task is cancelled, so onPostExecute won't run, and the bar, time
            // and marker are set to the last point here instead. playState stays
            // CODE_END_LOCATION, so marker taps are ignored until the player is closed or a replay
            // finishes.
            if (taskPlay != null) {
                taskPlay.cancel(true);
            }
            playState = CODE_END_LOCATION;
            sb_play.setProgress(sb_play.getMax());
            tv_now_time.setText(list_play.get(list_play.size() - 1)
                    .getLocateTime());
            setMarkerLocation(
                    list_play.get(list_play.size() - 1).getY(),
                    list_play.get(list_play.size() - 1).getX());
        } else if (v.getId() == R.id.map_play_tv_replay) {
            if (taskPlay != null) {
                taskPlay.cancel(true);
            }
            // CODE_PLAY makes playerGuiji reset the speed to 800 ms and start from the first
            // point.
            playState = CODE_PLAY;
            playerGuiji(list_play);
        } else if (v.getId() == R.id.map_play_tv_speed) {
            // Faster means a shorter wait: seven presses take it from 800 ms down to the 100 ms
            // floor.
            if (time_speed > 100) {
                time_speed -= 100;
                TipsToast.makeTips(this, "当前速度:" + time_speed + "毫秒");
            } else
                TipsToast.makeTips(this, "已经是最快的了!");
        } else if (v.getId() == R.id.map_play_tv_speed_back) {
            // Slower adds 100 ms per press, up to the 800 ms ceiling.
            if (time_speed < 800) {
                time_speed += 100;
                TipsToast.makeTips(this, "当前速度:" + time_speed + "毫秒");
            } else
                TipsToast.makeTips(this, "已经是最慢的了!");
        } else if (v.getId() == R.id.map_play_tv_close_dialog) {
            closePlayerDialog();
        } else if (v.getId() == R.id.map_search_btn_search) {
            // The search request is sent first. closePlayerDialog then redraws the current listBo,
            // which onGetPersonInfos replaces when the search result reaches it.
            String userName = edt_search.getText().toString();
            network.getPersonList(userName, true);
            closePlayerDialog();
        } else if (v.getId() == R.id.dialog_close) {
            closePlayerDialog();
        }
    }

    /**
     * Stops playback and restores the idle person map from listBo. Before the map is cleared, the
     * moving marker is put back at its person's position from listMarkerBo; this relies on
     * selectMarker having been set along with index.
     */
    public void closePlayerDialog() {
        if (taskPlay != null) {
            taskPlay.cancel(true);
        }

        // Idle again, so marker taps open dialogs.
        playState = CODE_CREATE;
        if (index != -1) {
            setMarkerLocation(listMarkerBo.get(index).getY(), listMarkerBo.get(index)
                    .getX());
        }
        if (mPolyline != null) {
            mPolyline.remove();
        }
        view_player.setVisibility(View.GONE);
        // The playback's own marker goes too, and index pointed into its one-person list.
        mBaiduMap.clear();
        index = -1;
        initOverlay(listBo, false);
    }

    /**
     * 获取历史轨迹回调函数
     */
    @Override
    public void onGetPersonGuiji(List<PersonInfoBo> list, final PersonInfoBo bo) {
        // A route needs at least two points; an empty or one-point result gives the same message
        // and changes nothing.
        if (list.size() <= 0) {
            TipsToast.makeErrorTips(this, "该时段没有定位信息!");
        } else if (list.size() == 1) {
            TipsToast.makeErrorTips(this, "该时段没有定位信息!");
        } else {
            // The map is reduced to one marker for bo, the person the route belongs to. Index 0 is
            // that marker's slot in both listMarker and listMarkerBo.
            List<PersonInfoBo> list1 = new ArrayList<PersonInfoBo>();
            list1.add(bo);
            mBaiduMap.clear();
            index = 0;
            initOverlay(list1, false);
            // Playback then moves this marker along list, and setMapLocation centres on bo at zoom
            // 16.
            initPlayerView(list, listMarker.get(index));
            LatLng cenpt = new LatLng(list1.get(0).getY(), list1.get(0).getX());
            setMapLocation(cenpt);
        }
    }

    /**
     * 接口回调方法：重新调用接口，点击查询按钮，重新查询定位信息
     */
    @Override
    public void onGetPersonInfos(List<PersonInfoBo> list, boolean isSearch) {
        // An empty search shows a message, but the map is still cleared and redrawn from the empty
        // list, which leaves no markers.
        if (isSearch && list.size() < 1) {
            index = -1;
            TipsToast.makeErrorTips(this, "没有该人员信息!");
        }
        // The selection is dropped because the markers it pointed to are about to be cleared.
        index = -1;
        mBaiduMap.clear();
        // listBo is the list that closePlayerDialog returns to.
        listBo = list;
        initOverlay(listBo, isSearch);
    }

    /**
     * 功能：监听软键盘搜索按钮
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action is handled; other actions return false and are left to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager immgr = (InputMethodManager) edt_search
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            immgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // Same steps as the search button: request by the typed name, then close the player.
            String userName = edt_search.getText().toString();
            network.getPersonList(userName, true);
            closePlayerDialog();
            handled = true;
        }
        return handled;
    }

    // 定位覆盖物
    public void setMarkerLocation(double lng, double lat) {
        // Moves selectMarker, which must already be set. Callers pass getY as lng and getX as lat,
        // and LatLng takes them in that order, as the route line does.
        System.out.println("lng:" + lng + "\t\tlat:" + lat);
        LatLng llNew = new LatLng(lng, lat);
        selectMarker.setPosition(llNew);
    }
}
