/*
 * Screen for entering or changing a saved tester's name, sex, calendar kind, birth date, birth
 * time, birthplace and default flag, then sending them through CommonTesterModel.updateTester.
 * onCreate binds the views in init and attaches the handlers in click; onStart then fills the form
 * once from the intent extras when the "type" extra is "update". The sex and calendar choices live
 * in the tags of man and solar_yes, and the date and time pickers write formatted text into their
 * labels. The birthplace picker reads three parallel lists that parseCityData builds from
 * citydata.json. On a successful submit the server reply is copied into the result intent's extras
 * and the screen closes.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priravan.sbb.R;
import com.priravan.sbb.bean.CityBean;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.CommonTesterModel;
import com.priravan.sbb.utils.ParseJsonUtil;
import com.priravan.sbb.weight.ShowToastDialog;
import com.priravan.sbb.weight.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class EditCommonTesterActivity extends AppCompatActivity {

    private static final String TAG = "EditCommonTesterActivit";

    /**
     * Made in init; each submit click makes one updateTester call on it.
     */
    private CommonTesterModel testerModel;

    private RelativeLayout back;
    private ImageView man;
    private ImageView woman;
    private ImageView solar_yes;
    private ImageView solar_no;
    private Button submit;
    private LinearLayout date;
    private LinearLayout time;
    private LinearLayout address;
    private TextView addressText;
    private EditText xingEdit;
    private EditText mingEdit;
    private TextView dateText;
    private TextView timeText;
    private SwitchButton defaultBtn;
    /**
     * Mirrors the switch only through its change listener and starts false; submit sends this
     * field rather than reading the switch itself.
     */
    private boolean isDefault;
    /**
     * Record id sent to updateTester. In update mode onStart takes it from the "id" extra (0 if
     * that extra is absent); otherwise it is set to 0.
     */
    private int id;
    /**
     * False until the first onStart. It is not saved in the Bundle, so a recreated activity is a
     * new instance and refills the form from the intent.
     */
    private boolean filled;

    private List<String> provinceList = new ArrayList<>();//省
    /**
     * Parallel to provinceList: entry i holds the city names of province i.
     */
    private ArrayList<ArrayList<String>> cityList = new ArrayList<>();
    /**
     * Entry [i][j] holds the district names of city j in province i. A city with no districts gets
     * one empty string, so every city has at least one third-column item.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areaList = new ArrayList<>();

    private String tx;//拼接在一块的的地址字符串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_common_tester);

        // init must run first, because click and onStart both use the view fields it assigns.
        init();
        click();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every return to the foreground, so the fields are filled from the intent
        // only on the first start; a later return keeps what the user has edited. The "type"
        // extra must be present, or the equals call throws.
        if (filled) return;
        filled = true;
        // Update mode copies each extra into its view. A missing string extra gives null, which a
        // TextView shows as empty.
        if (getIntent().getStringExtra("type").equals("update")){
            id = getIntent().getIntExtra("id", 0);
            //如果是修改，那么输入框都有信息
            xingEdit.setText(getIntent().getStringExtra("xing"));
            mingEdit.setText(getIntent().getStringExtra("ming"));

            // A sex extra of 1 means man and any other value means woman; a missing extra counts
            // as 1. Only man's tag records the choice, and woman's image is just the visual pair.
            if (getIntent().getIntExtra("sex", 1) == 1){
                man.setTag("checked");
                man.setImageDrawable(getDrawable(R.drawable.icon_button_checked));
                woman.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
            }else {
                man.setTag("unchecked");
                man.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
                woman.setImageDrawable(getDrawable(R.drawable.icon_button_checked));
            }

            // Same scheme for the calendar kind: only solar_yes carries the tag, and a missing
            // extra counts as not solar.
            if (getIntent().getBooleanExtra("isSolar", false)){
                solar_yes.setTag("checked");
                solar_yes.setImageDrawable(getDrawable(R.drawable.icon_button_checked));
                solar_no.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
            }else {
                solar_yes.setTag("unchecked");
                solar_yes.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
                solar_no.setImageDrawable(getDrawable(R.drawable.icon_button_checked));
            }

            dateText.setText(getIntent().getStringExtra("date"));
            timeText.setText(getIntent().getStringExtra("time"));
            addressText.setText(getIntent().getStringExtra("address"));

            // The change listener is attached in onCreate, before this call. Any notification that
            // setChecked sends therefore reaches isDefault.
            if (getIntent().getBooleanExtra("isDefault", false)){
                defaultBtn.setChecked(true);
            }else {
                defaultBtn.setChecked(false);
            }
        }else {
            // Any other type value means a new entry: the form keeps its layout defaults, and id 0
            // goes to updateTester.
            id = 0;
        }
    }

    public void init(){
        back = findViewById(R.id.edit_tester_back);
        man = findViewById(R.id.edit_tester_sex_man);
        woman = findViewById(R.id.edit_tester_sex_woman);
        solar_yes = findViewById(R.id.edit_tester_solar_yes);
        solar_no = findViewById(R.id.edit_tester_solar_no);
        submit = findViewById(R.id.edit_tester_submit);
        date = findViewById(R.id.edit_tester_birth1);
        time = findViewById(R.id.edit_tester_birth2);
        address = findViewById(R.id.edit_tester_address);
        addressText = findViewById(R.id.edit_tester_address_text);
        xingEdit = findViewById(R.id.edit_tester_xing_text);
        mingEdit = findViewById(R.id.edit_tester_ming_text);
        dateText = findViewById(R.id.edit_tester_birth1_text);
        timeText = findViewById(R.id.edit_tester_birth2_text);
        defaultBtn = findViewById(R.id.edit_tester_default_switch);

        testerModel = new CommonTesterModel();
    }

    public void click(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each icon pair acts like a radio group. A click on either icon sets the tag on the first
        // icon of its pair (man or solar_yes), and submit reads that tag later.
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                man.setTag("checked");
                man.setImageDrawable(getDrawable(R.drawable.icon_button_checked));
                woman.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
            }
        });

        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                man.setTag("unchecked");
                man.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
                woman.setImageDrawable(getDrawable(R.drawable.icon_button_checked));
            }
        });

        solar_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solar_yes.setTag("checked");
                solar_yes.setImageDrawable(getDrawable(R.drawable.icon_button_checked));
                solar_no.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
            }
        });

        solar_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                solar_yes.setTag("unchecked");
                solar_yes.setImageDrawable(getDrawable(R.drawable.icon_button_unchecked));
                solar_no.setImageDrawable(getDrawable(R.drawable.icon_button_checked));
            }
        });

        // A new picker is built on every tap. The six type flags enable only the year, month and
        // day columns. A pick of 3 May 1990 is shown as 1990年05月03日, and submit sends that text as
        // it stands.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(EditCommonTesterActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");//设置日期格式
                        dateText.setText(sdf.format(date));
                    }
                }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setItemVisibleCount(6)
                        .setLineSpacingMultiplier(2.0f)
                        .isAlphaGradient(true)
                        .build();
                pvTime.show();
            }
        });

        // Same picker setup, but only the hour and minute columns are enabled. A pick of 14:05 is
        // shown as 14时05分.
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView pvTime = new TimePickerBuilder(EditCommonTesterActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        SimpleDateFormat sdf = new SimpleDateFormat("HH时mm分");//设置日期格式
                        timeText.setText(sdf.format(date));
                    }
                })
                        .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                            @Override
                            public void onTimeSelectChanged(Date date) {
                            }
                        })
                        .setType(new boolean[]{false, false, false, true, true, false})
                        .setItemVisibleCount(6)
                        .setLineSpacingMultiplier(2.0f)
                        .isAlphaGradient(true)
                        .build();
                pvTime.show();
            }
        });
        // The lists are rebuilt from the asset before every show, so the picker always gets
        // freshly parsed data.
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parseCityData();
                showCityPickerView();
            }
        });

        defaultBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isDefault = isChecked;
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first failing field and shows a toast. The name fields
                // only have to be non-empty, so spaces alone pass.
                if (xingEdit.getText().toString().equals("")){
                    ShowToastDialog.showShortToast(EditCommonTesterActivity.this, "姓氏不能为空");
                    return;
                }
                if (mingEdit.getText().toString().equals("")){
                    ShowToastDialog.showShortToast(EditCommonTesterActivity.this, "名字不能为空");
                    return;
                }
                // The date, time and birthplace labels are compared with their prompt text, and a
                // label still showing its prompt counts as not picked. This check only works while
                // these strings match the labels' initial text.
                if (dateText.getText().equals("选择你的出生日期")){
                    ShowToastDialog.showShortToast(EditCommonTesterActivity.this, "请选择出生日期");
                    return;
                }
                if (timeText.getText().equals("请选择你的出生时间")){
                    ShowToastDialog.showShortToast(EditCommonTesterActivity.this, "请选择出生时间");
                    return;
                }
                if (addressText.getText().equals("选择你的出生地")){
                    ShowToastDialog.showShortToast(EditCommonTesterActivity.this, "请选择出生地");
                    return;
                }
                // Both tags must be set by this point, by a click or by the update path. getTag()
                // on an untagged view returns null, and equals would throw on it.
                String sex = man.getTag().equals("checked")?"男":"女";
                boolean isSolar = solar_yes.getTag().equals("checked")?true:false;
                // The model receives the id, both names, sex as 男 or 女, the calendar flag, the
                // three label texts and isDefault. The listener receives the reply as a map.
                testerModel.updateTester(id, xingEdit.getText().toString(), mingEdit.getText().toString(),
                        sex, isSolar, dateText.getText().toString(), timeText.getText().toString(), addressText.getText().toString(),
                        isDefault, new OnNewResponseListener<Map<String, Object>>() {
                            @Override
                            public void OnSuccessCallback(Map<String, Object> response) throws JSONException {
                                // Every key read below must be present in the reply, and the
                                // numeric ones must parse as int, or get and parseInt throw.
                                // setResult with RESULT_OK hands this intent to the activity that
                                // started this screen.
                                ShowToastDialog.showShortToast(EditCommonTesterActivity.this, "修改成功");
                                Intent intent = new Intent(EditCommonTesterActivity.this, CommonTesterActivity.class);
                                CommonTesterModel model = new CommonTesterModel();
                                intent.putExtra("id", Integer.parseInt(response.get("id").toString()));
                                intent.putExtra("xing", response.get("xing").toString());
                                intent.putExtra("ming", response.get("ming").toString());
                                intent.putExtra("sex", Integer.parseInt(response.get("sex").toString()));
                                intent.putExtra("isSolar", Boolean.parseBoolean(response.get("isSolar").toString()));
                                intent.putExtra("isLeap", Boolean.parseBoolean(response.get("isLeap").toString()));
                                intent.putExtra("isDefault", Boolean.parseBoolean(response.get("isDefault").toString()));
                                intent.putExtra("year", Integer.parseInt(response.get("year").toString()));
                                intent.putExtra("month", Integer.parseInt(response.get("month").toString()));
                                intent.putExtra("day", Integer.parseInt(response.get("day").toString()));
                                intent.putExtra("hour", Integer.parseInt(response.get("hour").toString()));
                                intent.putExtra("minute", Integer.parseInt(response.get("minute").toString()));
                                intent.putExtra("address", response.get("address").toString());
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void OnFailedCallback(String error) {
                                // On failure the screen stays open with the entered data, so the
                                // user can submit again.
                                ShowToastDialog.showShortToast(EditCommonTesterActivity.this, "修改失败：" + error);
                            }
                        });
            }
        });
    }

    /**
     * Turns the JSON list of provinces into the three lists the picker needs. It walks province i,
     * then city j, so the indexes stay aligned as provinceList[i], cityList[i][j] and
     * areaList[i][j][k].
     */
    private void parseCityData(){
        // 每次打开选择器都会重新解析，先清空旧数据
        provinceList.clear();
        cityList.clear();
        areaList.clear();
        // ParseJsonUtil reads the asset text. Gson maps it to CityBean objects, each with a name
        // and a city list, and each city carries a name and an area list.
        String json = new ParseJsonUtil().getJson(EditCommonTesterActivity.this, "citydata.json");
        Gson gson = new Gson();
        List<CityBean> areaBeanList = gson.fromJson(json, new TypeToken<List<CityBean>>() {}.getType());

        for(int i = 0; i < areaBeanList.size(); i++){
            provinceList.add(areaBeanList.get(i).name);
            ArrayList<String> cityNamelist = new ArrayList<>();
            ArrayList<ArrayList<String>> areaNamelist = new ArrayList<>();
            for (int j = 0; j < areaBeanList.get(i).city.size(); j++){
                cityNamelist.add(areaBeanList.get(i).city.get(j).name);
                ArrayList<String> cityArea = new ArrayList<>();
                // A null or empty area list becomes one empty string, so the third column always
                // has an item at index 0 for onOptionsSelect to read.
                if (areaBeanList.get(i).city.get(j).area == null
                        || areaBeanList.get(i).city.get(j).area.size() == 0){
                    cityArea.add("");
                }else {
                    cityArea.addAll(areaBeanList.get(i).city.get(j).area);
                }
                areaNamelist.add(cityArea);

            }
            cityList.add(cityNamelist);
            areaList.add(areaNamelist);
        }
    }

    /**
     * Shows a linked three-column picker over the lists from parseCityData, which must run first
     * or the columns are empty.
     */
    private void showCityPickerView(){
        OptionsPickerView pvOptions = new OptionsPickerBuilder(EditCommonTesterActivity.this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // The indexes point into the same lists. A pick of province 0, city 1,
                        // district 2 reads provinceList.get(0), cityList.get(0).get(1) and
                        // areaList.get(0).get(1).get(2), joined with single spaces. For a city
                        // with no districts the text ends with a space after the city name.
                        tx = provinceList.get(options1) + " " + cityList.get(options1).get(options2) + " " + areaList.get(options1).get(options2).get(options3);
                        addressText.setText(tx);
                    }
                })
                .setTitleText("选择出生地")
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(15)
                .setItemVisibleCount(6)//设置显示几行
                .build();
        // setPicker links the columns: the second shows cityList[i] for the chosen province, and
        // the third shows areaList[i][j].
        pvOptions.setPicker(provinceList, cityList, areaList);
        pvOptions.show();
    }

}
