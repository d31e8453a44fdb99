/*
 * Shows an account-profile form for gender, occupation, birthday and region, and sends the chosen
 * values to the account API. Construction copies the current user's stored values into fields,
 * fills the form, starts background fetches of the region and occupation lists, and sets up the
 * region and date pickers. The fetch results later feed the region picker through the handler and
 * rebuild the occupation spinner. Spinner and picker callbacks overwrite the shared fields. The
 * update button checks them, converts gender to a code and runs SaveUserInfo, which pops this view
 * on success.
 */
package com.welrivel.os.qx_os_sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrivel.os.qx_os_sdk.AccountActivity;
import com.welrivel.os.qx_os_sdk.api.ApiClientAccount;
import com.welrivel.os.qx_os_sdk.ui.picker.OptionsPickerView;
import com.welrivel.os.qx_os_sdk.ui.picker.TimePickerView;
import com.welrivel.os.qx_os_sdk.util.DialogHelper;
import com.welrivel.os.qx_os_sdk.util.Logger;
import com.welrivel.os.qx_os_sdk.util.ResUtils;
import com.welrivel.os.qx_os_sdk.util.ToastUitl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoUpdateView extends BaseAccountView implements View.OnClickListener{

	private LinearLayout areaView, birthdayView;
	private TextView tvZone, tvBirthday, tvGender;
	private Button updateView;
	private Spinner genderSpinner, jobSpinner;
	ArrayAdapter<String> adapterJob;
	int color = 0;

	/**
	 * True from an accepted update tap until SaveUserInfo's onPostExecute, so repeated taps cannot
	 * start a second request while one is pending.
	 */
	private boolean isSending;
	/**
	 * Set only by the handler once zone data has been given to the picker; until then, area taps
	 * just show a loading toast.
	 */
	private boolean isArealoaded;

	public UserInfoUpdateView(Context context) {
		super(context);
		init(context);
	}

	public UserInfoUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserInfoUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

    private String[] genderItems = null;
    private String[] jobItems = null;
	/**
	 * gender starts as the stored code "0" or "1". Once the spinner reports a selection it holds
	 * the displayed label text instead, and onClick turns it back into a code before sending.
	 */
	String gender = null;
	String job = null;
	String birthday = null;
	private String province = null;
	private String city = null;

	/**
	 * Copies only the non-null fields of the shared AccountActivity.user; when there is no user,
	 * all five fields stay null.
	 */
	private void initUserInfo() {
		if (AccountActivity.user != null) {
			if (AccountActivity.user.gender != null) {
				gender = AccountActivity.user.gender;
			}
			if (AccountActivity.user.job != null) {
				job = AccountActivity.user.job;
			}
			if (AccountActivity.user.birthday != null) {
				birthday = AccountActivity.user.birthday;
			}
			if (AccountActivity.user.province != null) {
				province = AccountActivity.user.province;
			}
			if (AccountActivity.user.city != null) {
				city = AccountActivity.user.city;
			}
		}
	}


	private void init(Context context) {
		initUserInfo();

		// The layout and every view id are looked up by name at runtime, so resources with these
		// exact names must exist in the app's package.
		LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("welrivel_userinfo_update", "layout", getContext().getPackageName()), this);
		
		updateView = (Button) findViewById(getResources().getIdentifier("welrivel_update", "id", getContext().getPackageName()));
		areaView = (LinearLayout)findViewById(getResources().getIdentifier("welrivel_area", "id", getContext().getPackageName()));
		birthdayView = (LinearLayout) findViewById(getResources().getIdentifier("welrivel_birthday", "id", getContext().getPackageName()));
		tvBirthday = (TextView) findViewById(getResources().getIdentifier("welrivel_tv_birthday", "id", getContext().getPackageName()));
		tvZone = (TextView) findViewById(getResources().getIdentifier("welrivel_tv_zone", "id", getContext().getPackageName()));
		genderSpinner = (Spinner)findViewById(getResources().getIdentifier("welrivel_gender", "id", getContext().getPackageName()));
		jobSpinner = (Spinner)findViewById(getResources().getIdentifier("welrivel_job", "id", getContext().getPackageName()));
		updateView.setOnClickListener(this);
		areaView.setOnClickListener(this);
		birthdayView.setOnClickListener(this);

		if (birthday != null) {
			tvBirthday.setText(birthday);
		}
		// A value of "0" counts as unset. A province "X" with city "0" shows only "X", while both
		// set are joined with no separator.
		if (province != null && !province.equals("0")) {
			tvZone.setText(province);
			if (city != null && !city.equals("0")) {
				tvZone.setText(province + city);
			}
		}
		// Until the job list arrives, the spinner holds only the stored job, so a save can still
		// use it. With no stored job the spinner has no adapter until GetJobs succeeds, and job
		// stays null.
		if (job != null) {
			jobItems = new String[]{job};
			initJobData(jobItems);
		}
		initGenderData();
		// Both fetches run off the UI thread; their results later fill the area picker and rebuild
		// the job spinner.
		new GetZone().execute();
		new GetJobs().execute();



		//地区选择器
		pvOptions = new OptionsPickerView(getContext());
		pvOptions.setTitle(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SelectCity")));
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				//返回的分别是三个级别的选中位置
				province = "";
				city = "";
				// item1 and item2 are parallel lists, so the same options1 index picks the
				// province and its city list. A province with an empty city list keeps city as "",
				// and tvZone then shows only the province.
				province = item1.get(options1).getPickerViewText();
				if (!item2.get(options1).isEmpty()) {
					if (item2.get(options1).get(option2) != null) {
						city = item2.get(options1).get(option2).getPickerViewText();
					}
				}
				tvZone.setText(province + city);
			}
		});

		pvTime = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
		// The picker opens on the current date, and its wheels stop at their ends instead of
		// wrapping.
		pvTime.setTime(new Date());
		//是否循环滚动
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		//时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// Only an instant strictly before now is accepted; otherwise a toast appears and
				// birthday keeps its previous value and label.
				if (checkData(date)) {
					birthday = getTime(date);
					tvBirthday.setText(birthday);
				} else {
					ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_BirthdayCannotBeTheFuture")));
				}
			}
		});
	}


	/**
	 * Compares against the current time at the moment of the call, so true means the date lies in
	 * the past.
	 */
	private boolean checkData(Date date) {
		if (date.before(new Date())) {
			Logger.d("早于今天");
			return true;
		} else {
			Logger.d("晚于今天");
			return false;
		}
	}


	/**
	 * Item order follows the stored code: "1" gives [Male, Female], "0" gives [Female, Male], and
	 * anything else or empty gives [Select, Male, Female]. The spinner's default first position
	 * therefore shows the stored gender or the placeholder.
	 */
	private void initGenderData() {
		if (!TextUtils.isEmpty(gender)) {
			genderItems = new String[2];
			if (gender.equals("0")) {
				genderItems[0] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Female"));
				genderItems[1] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Male"));
			} else if (gender.equals("1")) {
				genderItems[0] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Male"));
				genderItems[1] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Female"));
			} else {
				genderItems = new String[3];
				genderItems[0] =getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Select"));
				genderItems[1] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Male"));
				genderItems[2] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Female"));
			}
		} else {
			genderItems = new String[3];
			genderItems[0] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Select"));
			genderItems[1] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Male"));
			genderItems[2] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Female"));
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), getResources().getIdentifier("welrivel_gender_item", "layout", getContext().getPackageName()), genderItems);
		adapter.setDropDownViewResource(getResources().getIdentifier("welrivel_spinner_dropdown_item", "layout", getContext().getPackageName()));
		genderSpinner.setAdapter(adapter);
		genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the label text, not a code; choosing the Male entry sets gender to the
				// localized Male string.
				gender = genderItems[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The listener reads the array passed in rather than the field, so each adapter stays paired
	 * with the array it displays even after the field is reassigned.
	 */
	private void initJobData(final String[] jobItems) {
		 adapterJob = new ArrayAdapter<String>(getContext(), getResources().getIdentifier("welrivel_gender_item", "layout", getContext().getPackageName()), jobItems);
		 adapterJob.setDropDownViewResource(getResources().getIdentifier("welrivel_spinner_dropdown_item", "layout", getContext().getPackageName()));
		 jobSpinner.setAdapter(adapterJob);
		 jobSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				job = jobItems[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}


	@Override
	public void onClick(View v) {
		if (v == updateView) {
			// A tap while a save is pending is ignored without any message.
			if (isSending) return;
			// A gender equal to the placeholder label means nothing has been chosen yet.
			if (gender == null || (gender != null && gender.equals(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Select")))) ) {
				ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SelectGender")));
				return;
			}
			// job is null when neither a stored job nor a loaded list exists; the placeholder
			// label means the user left the first entry of a fresh list.
			if (job == null || (job != null && job.equals(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Select")))) ) {
				ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SelectProfession")));
				return;
			}
			// Accepts the raw code as well as the label, because gender still holds the stored
			// code if the spinner never reported a selection. A stored "0" with no selection event
			// is sent as "0".
			if (gender.equals(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Male"))) || gender.equals("1")) {
				gender = "1";
			} else if (gender.equals(getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Female"))) || gender.equals("0")) {
				gender = "0";
			} else {
				ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_SelectGender")));
				return;
			}
			// Set before the task starts and cleared in onPostExecute whatever the outcome.
			isSending = true;
			new SaveUserInfo().execute();
		} else if (v == areaView) {
			if (isArealoaded) {
				pvOptions.show();
			} else {
				ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_LoadingData")));
			}
		} else if (v == birthdayView) {
			pvTime.show();
		} else if (v == tvGender) {
		}
	}


	/**地区列表*/
	ArrayList<Zone> item1 = new ArrayList<>();

	/**地区列表*/
	ArrayList<ArrayList<Zone>> item2 = new ArrayList<>();

	/**
	 * The handler does not inspect the message's what value, so any message loads the parsed lists
	 * into the picker and marks the area as loaded.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pvOptions.setPicker(item1, item2, true);
			// 设置循环滚动
			pvOptions.setCyclic(true, true, true);
			// 设置默认选中的三级项目
			pvOptions.setSelectOptions(0, 0, 0);
			isArealoaded = true;
		}
	};


	/**
	 * Wraps one display name; getPickerViewText gives both the picker label and the value copied
	 * into province or city.
	 */
	class Zone {
		String name;
		public String getPickerViewText() {
			return name;
		}
	}

	class GetZone extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... voids) {
			String json = ApiClientAccount.getInstance(getContext()).getZone();
			return ApiClientAccount.getInstance(getContext()).parseJsonData(json);
		}

		@Override
		protected void onPostExecute(String data) {
			if (data == null) {
				ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetPlaceListFail")));
			} else {
				try {
					// Expects an array of objects, each with a "province" string and an optional
					// "city" array of strings.
					JSONArray provinceArray = new JSONArray(data);
					ArrayList<Zone> options1Items = new ArrayList<>();
					ArrayList<ArrayList<Zone>> options2Items = new ArrayList<>();
					for (int i = 0; i < provinceArray.length(); i++) {
						StringBuffer sb = new StringBuffer();
						JSONObject object = provinceArray.getJSONObject(i);
						String name = object.getString("province");
						sb.append("province:" + name);
						Zone p1 = new Zone();
						p1.name = name;
						// A province without a "city" key gets an empty list, so item2 stays
						// index-aligned with item1.
						if (object.has("city")) {
							ArrayList<Zone> area = new ArrayList<>();
							JSONArray cityArray = object.getJSONArray("city");
							for (int x = 0; x < cityArray.length(); x++) {
								String cityName = cityArray.getString(x);
								Zone c1 = new Zone();
								c1.name = cityName;
								area.add(c1);
							}
							options2Items.add(area);
						} else {
							options2Items.add(new ArrayList<Zone>());
							sb.append("\t sub province:" + name);
						}
						options1Items.add(p1);
					}
					// Both lists are built locally and appended only after the whole array parses,
					// so a JSONException partway through leaves item1, item2 and the picker
					// unchanged.
					item1.addAll(options1Items);
					item2.addAll(options2Items);
					handler.sendEmptyMessage(291);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUitl.ToastMessage(getContext(), getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetPlaceListFail")));
				}
			}
		}
	}


	class SaveUserInfo extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown before the request and dismissed in onPostExecute on
			// every path.
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
		}
		@Override
		protected String doInBackground(Void... voids) {
			// Sends the fields as they stand at this moment; province, city or birthday may still
			// be null if the user never set them and no stored value existed.
			return ApiClientAccount.getInstance(getContext()).updateInfo(province, city, birthday, gender, job);
		}
		@Override
		protected void onPostExecute(String jsonStr) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			// Cleared before the result is examined, so the user can retry after any failure.
			isSending = false;
			if (jsonStr == null) {
				showSaveUserinfoErr();
			} else {
				try {
					JSONObject json = new JSONObject(jsonStr);
					int code = json.getInt("code");
					// Only code 0 counts as success; the callback leaves this view once the
					// success dialog is dismissed.
					if (code == 0) {
						showSaveUserinfoOk(new HintDialogCallback() {
							@Override
							public void dismiss() {
								accountActivity.popViewFromStack();
								accountActivity.showBottom();
							}
						});
					} else {
						// getString throws a JSONException when "msg" is missing, which skips this
						// toast and reaches the catch, which shows only the error dialog.
						ToastUitl.ToastMessage(getContext(), json.getString("msg"));
						showSaveUserinfoErr();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showSaveUserinfoErr();
				}
			}
		}
	}

	/**地区选择器*/
	public OptionsPickerView pvOptions;

	/**时间选择器*/
	public TimePickerView pvTime;
	private android.app.DatePickerDialog datePickerDialog;

	/**
	 * The pattern zero-pads month and day to two digits after a four-digit year, joined by
	 * hyphens.
	 */
	public String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}


	class GetJobs extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... voids) {
			String json = ApiClientAccount.getInstance(getContext()).getOccupation();
			return ApiClientAccount.getInstance(getContext()).parseJsonData(json);
		}

		@Override
		protected void onPostExecute(String data) {
           // A null result from parseJsonData is treated as a failed fetch; the spinner keeps
           // whatever adapter it already had.
           if (data == null) {
			   ToastUitl.ToastMessage(getContext(),  getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetProfessionListFail")));
		   } else {
			   try {
				   JSONArray array = new JSONArray(data);
				   if (TextUtils.isEmpty(job)) {
					   // With no current job, the list gets a placeholder at index 0. For example,
					   // ["A","B"] becomes [Select, A, B], and onClick refuses to save until a
					   // real entry is picked.
					   jobItems = new String[array.length() + 1];
					   jobItems[0] = getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_Select"));

					   for (int i = 0; i< array.length(); i++) {
						   jobItems[i + 1] = array.getString(i);
					   }
				   } else {
				   	   // With a current occupation, the entry equal to it is swapped to index 0, so
				   	   // the spinner's first item shows it. For example, [A, B, C] with job "C"
				   	   // gives selectPos 2 and becomes [C, B, A]; a job "D" that the list lacks is
				   	   // added and gives [D, B, C, A].
				   	   jobItems = new String[array.length()];
				   	   for (int i = 0; i< array.length(); i++) {
						   jobItems[i] = array.getString(i);
					   }
					   // move the user's current occupation to the first position
					   int selectPos = jobItems.length;
					   String selectOccupation = job;
					   for (int i=0; i<jobItems.length;i++) {
						   if (jobItems[i].equals(job)) {
						   	   selectOccupation = jobItems[0];
						   	   selectPos = i;
						   }
					   }
					   if (selectPos == jobItems.length) {
						   jobItems = Arrays.copyOf(jobItems, selectPos + 1);
						   // selectPos is 0 only when the server list is empty. The copy then has
						   // one null slot, and job fills it, giving [job].
						   selectOccupation = selectPos == 0 ? job : jobItems[0];
					   }
					   jobItems[0] = job;
					   jobItems[selectPos] = selectOccupation;
				   }
				   if (jobItems != null && jobItems.length > 0) {
					   initJobData(jobItems);
				   }
			   } catch (JSONException e) {
				   e.printStackTrace();
				   ToastUitl.ToastMessage(getContext(),  getContext().getResources().getString(ResUtils.getInstance().getStringResByName("ks_GetProfessionListFail")));
			   }
		   }
		}
	}
}
