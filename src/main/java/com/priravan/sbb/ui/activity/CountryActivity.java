/*
 * Shows a full-screen country picker and returns the chosen country's name and calling code to the
 * caller. getCountryList reads two string arrays of "name*code" entries and gives each a pinyin
 * spelling and index letter. It sorts the full list with CountryListUtil, then puts the hot
 * entries in front under the letter "热门". The adapter shares mAllCountryList, so a clicked
 * position maps straight to that list. The side bar scrolls the enclosing ScrollView to the row of
 * the touched letter.
 */
package com.priravan.sbb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priravan.sbb.R;
import com.priravan.sbb.adapter.CountryAdapter;
import com.priravan.sbb.models.CountryModel;
import com.priravan.sbb.utils.CharacterToPinYinUtil;
import com.priravan.sbb.utils.CountryListUtil;
import com.priravan.sbb.weight.NoScrollListView;
import com.priravan.sbb.weight.SlideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryActivity extends AppCompatActivity {

	private static final String TAG = "CountryActivity";

	private SlideBarView sideBar;
	private RelativeLayout backBtn;
	private NoScrollListView country_lv_countryList;
	private CountryAdapter countryAdapter;
	private TextView dialog;
	/**
	 * The list sits inside this ScrollView, so side-bar jumps scroll the ScrollView rather than
	 * the list.
	 */
	ScrollView scrollView;
	private List<CountryModel> mAllCountryList;
	private CharacterToPinYinUtil characterToPinYinUtil;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the title bar cannot be
		// removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_country);

		initView();

		click();

		getCountryList();
	}

	private void initView() {
		backBtn = (RelativeLayout) findViewById(R.id.country_back);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		country_lv_countryList = (NoScrollListView) findViewById(R.id.country_lv_list);

		dialog = (TextView) findViewById(R.id.country_dialog);
		sideBar = (SlideBarView) findViewById(R.id.country_sidebar);
		sideBar.setTextView(dialog);

		mAllCountryList = new ArrayList<CountryModel>();
		characterToPinYinUtil = new CharacterToPinYinUtil();
		countryAdapter = new CountryAdapter(this, mAllCountryList);
		country_lv_countryList.setAdapter(countryAdapter);
	}

	private void click() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		country_lv_countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = mAllCountryList.get(position).countryName;
				String number = mAllCountryList.get(position).countryNumber;
				Intent intent = new Intent(CountryActivity.this, LoginActivity.class);
				intent.putExtra("countryName", name);
				intent.putExtra("countryNum", number);
				// The extras go back to whichever activity started this one for a result; the
				// LoginActivity class in the intent is not launched.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SlideBarView.OnTouchingLetterChangedListener() {
			@Override public void onTouchingLetterChanged(String s) {
				int position = countryAdapter.getPositionForSection(s.charAt(0));//这里获取adapter对应的position
				// "热门" jumps to the top and "Z" jumps to the bottom without using position. Other
				// letters scroll to the top of the child view at that position, and a position of
				// -1 leaves the view where it is.
				if (s.equals("热门")) {
					scrollView.fullScroll(ScrollView.FOCUS_UP);
				} else if (s.equals("Z")) {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				} else {
					if (position != -1) {
						scrollView.scrollTo(0, country_lv_countryList.getChildAt(position).getTop());
					}
				}
			}
		});
	}

	private void getCountryList() {
		String[] countryCodeHotCh = getResources().getStringArray(R.array.country_code_hot_ch);
		String[] countryCodeListCh = getResources().getStringArray(R.array.country_code_list_ch);

		String zhName;
		String number;
		String pinyin;
		CountryModel tempCountryModel;
		//读取国家
		for (String tempString : countryCodeListCh) {
			// Part 0 is the Chinese name and part 1 the calling code; an entry without "*" would
			// fail when reading index 1.
			String[] splitStrings = tempString.split("\\*");
			zhName = splitStrings[0];
			number = splitStrings[1];
			pinyin = characterToPinYinUtil.getSelling(zhName);
			tempCountryModel = new CountryModel(zhName, number, pinyin);
			tempCountryModel.letter = CountryListUtil.getLetterByPinYinStr(pinyin);
			mAllCountryList.add(tempCountryModel);
		}

		// Sorting happens before the hot entries are added, so they stay in front of the sorted
		// list.
		Collections.sort(mAllCountryList, new CountryListUtil());

		//热门国家
		for (int i = countryCodeHotCh.length - 1; i >= 0; i--) {
			String[] splitStrings = countryCodeHotCh[i].split("\\*");
			zhName = splitStrings[0];
			number = splitStrings[1];
			pinyin = characterToPinYinUtil.getSelling(zhName);
			tempCountryModel = new CountryModel(zhName, number, pinyin);
			tempCountryModel.letter = "热门";
			mAllCountryList.add(0, tempCountryModel);
		}
		// The list is handed to the adapter only after every entry is added, so it redraws once
		// with the final order.
		countryAdapter.updateListView(mAllCountryList);
	}
}
