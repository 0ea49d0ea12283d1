package com.jalnozo.app.firevoca;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the JSON payload for inserting one row into the hc_app_log table.
 */
public class ModuleCertSend {

	//인증번호 발송 Template Id
	public static final String QUERY_ID_INSERT 		= "insert";
	public static final String QUERY_ID_UPDATE 		= "update";
	public static final String QUERY_ID_DELETE 		= "delete";

	//인증번호 발송 Template Id
	public static final String TABLE_NAME_CRT_NUMBER 	= "hc_app_log";

	//인증번호 발송 Template Id
	public static final String PK 						= "__PK__";
	public static final String KEY_ID_QUERY 			= "Query";
	public static final String KEY_ID_TABLE 			= "Table";
	public static final String KEY_ID_WHERE 			= "Where";
	public static final String KEY_ID_ORDER 			= "Order";
	public static final String KEY_ID_LIMIT 			= "Limit";
	public static final String KEY_ID_FIELD 			= "Field";
	public static final String KEY_ID_VALUE 			= "Value";
	public static final String KEY_ID_FIELD_LIST 		= "Field_list";
	public static final String KEY_ID_MSG 				= "MSG";
	public static final String FIELD_ID_CATEGORY 		= "category";		//카테고리
	public static final String FIELD_ID_APP_CODE 		= "app_code";		//앱 코드
	public static final String FIELD_ID_APP_VERSION 	= "app_version";	//앱 버전
	public static final String FIELD_ID_OS_NAME 		= "os_name";		//OS 명
	public static final String FIELD_ID_OS_VERSION 		= "os_version";		//OS 버전
	public static final String FIELD_ID_OS_MODEL 		= "model";			//모델명
	public static final String FIELD_ID_OS_RESOLUTION 	= "resolution";		//해상도
	public static final String FIELD_ID_OS_CONTENT 		= "content";		//로그 내용
	public static final String FIELD_ID_OS_WDATE 		= "wdate";			//로그 시간
	/**
	 * The order is fixed. getCrtNumber pairs each id with the FIELD_VALUES entry at the same
	 * index, so both arrays must stay in step.
	 */
	public static final String FIELD_IDS[] = {
		FIELD_ID_CATEGORY,
		FIELD_ID_APP_CODE,
		FIELD_ID_APP_VERSION,
		FIELD_ID_OS_NAME,
		FIELD_ID_OS_VERSION,
		FIELD_ID_OS_MODEL,
		FIELD_ID_OS_RESOLUTION,
		FIELD_ID_OS_CONTENT,
		FIELD_ID_OS_WDATE
	};
	public static final String OS_NAME 					= "Android";

	//생성자 Context
	private Context context = null;

    //스토어 정보 
    private String mStore = null;

	// Constructor
	// ----------------------------------------------------------------------------------------------------------------
	// 함수 설명
	//
	// 1. 함수명 : ModuleCertSend
	//
	// 2. Parameter : Context 
	//
	// 3. 설명 : ModuleCertSend 생성자 
	// ----------------------------------------------------------------------------------------------------------------	
	public ModuleCertSend(Context context) {
		// The context is kept because getResolution needs it to reach the window service.
		iniModule(context);
	}

	// iniModule
	// ----------------------------------------------------------------------------------------------------------------
	// 함수 설명
	//
	// 1. 함수명 : iniModule 
	//
	// 2. Parameter : Context 
	//
	// 3. 설명 : 모듈 초기화 
	// ----------------------------------------------------------------------------------------------------------------
	public void iniModule(Context context) {
		this.context = context;
	}


	// getCrtNumber
	// ----------------------------------------------------------------------------------------------------------------
	// 함수 설명
	//
	// 1. 함수명 : getCrtNumber
	//
	// 2. Parameter : 앱 버전, 로그 내용
	//
	// 3. 설명 : 로그 전송용 데이터 생성 (실패 시 null)
	// ----------------------------------------------------------------------------------------------------------------
	public JSONArray getCrtNumber(String versionName,String logContent) {
		// Returns a one-element array shaped like [{Table, Query:"insert", MSG:[{Field, Value}
		// x9]}], or null if building it throws.
		JSONArray	 result     = null;
		
		// Locale.KOREA only affects formatting symbols. The time is in the device's default time
		// zone.
		SimpleDateFormat	sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
		Date		now = new Date();
		String r_logDate = sf.format(now);
		
		result = new JSONArray();
				
		String CATEGORY 		= "fire_voca_authenticode";
		String APP_CODE 		= FireVocaConfig.APP_CODE;
		String APP_VERSION 		= versionName;
		// This local shadows the class constant of the same name and value.
		String OS_NAME 			= "Android";					
		String OS_VERSION 		= getOsVersion();				//OS 버전
		String OS_MODEL 		= getModelData();				//모델명
		String OS_RESOLUTION   	= getResolution(context);		//해상도
		String CONTENT   		= logContent;					//로그 내용
		String LOG_DATE  		= r_logDate;

		// These values are positional and must line up with FIELD_IDS.
		String FIELD_VALUES[] = {CATEGORY,APP_CODE, APP_VERSION, OS_NAME, OS_VERSION, OS_MODEL, OS_RESOLUTION, CONTENT,LOG_DATE};

		try {
			// Field 데이터 Build
			JSONArray		fieldObjects = new JSONArray();
			for(int i = 0; i < FIELD_IDS.length; i++) {
				JSONObject fieldObject = new JSONObject();
				fieldObject.put(KEY_ID_FIELD, FIELD_IDS[i]);
				// With org.json, putting a null value removes the key. A null version or log
				// content therefore leaves an entry with only "Field".
				fieldObject.put(KEY_ID_VALUE, FIELD_VALUES[i]);
				fieldObjects.put(fieldObject);
			}

			// PostData 구조체에 Field 데이터 넣기
			JSONObject postDataObject = new JSONObject();
			postDataObject.put(KEY_ID_TABLE, TABLE_NAME_CRT_NUMBER);
			postDataObject.put(KEY_ID_QUERY, QUERY_ID_INSERT);
			postDataObject.put(KEY_ID_MSG, fieldObjects);

			result.put(postDataObject);

			

		} catch(Exception e) {
			result = null;
			
		}

		return result;
	}
	
	//OS버전
	public static String getOsVersion() {
		StringBuilder result = new StringBuilder();
		String codeName = Build.VERSION.CODENAME; 	//OS코드명
		String versionRelease = Build.VERSION.RELEASE; 	//OS버전정보
		String sdkkVersion = Build.VERSION.SDK; 		//SDK버전정보

		result.append(codeName).append("/").append(versionRelease).append("/")
				.append(sdkkVersion);

		return result.toString();
	}

	//모델명
	public static String getModelData() {
		StringBuilder result = new StringBuilder();
		String modelVersion = Build.MODEL; 	//Model: 어떤 모델인가(Samsung 의 어떤폰, LG 의 어떤폰)

		/*
		 * 같은 모델이라도 Device/Board 다를 수 있으며 다국어 설정에 따라 달라 질수있음 (GT-N7000 의 경우 Device가 전세계
		 * 어디서인가 듣는칩으로 만들었느냐에 따라 다름
		 */
		String modelDeviceName = Build.DEVICE;
		String BoardNameVersion = Build.BOARD; 	//PCB 어떤 보드냐

		result.append(modelVersion).append("/").append(modelDeviceName)
				.append("/").append(BoardNameVersion);

		return result.toString();
	}
	
	//해상도
	public static String getResolution(Context context) {
		String result = "";
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
				
		
		if(width>height)
			result = width + "x" + height;
		else
			result = height + "x" + width;
		
		return result;
	}
}
