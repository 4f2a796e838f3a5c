/*
 * Runs one online fee payment through a Paytm checkout and records each stage with the server. The
 * screen shows the amount and fee heads it receives in the launching intent. onCreate at once
 * posts a pending payment record (case 5). That reply fills the merchant, order and checksum
 * fields that Paytm_integration later passes to the Paytm SDK when the pay button is pressed. The
 * SDK callback serializes the gateway response and posts it back (case 6). The server's answer is
 * shown in a dialog whose OK ends the activity with result code 10.
 */
package com.zenvotec.dps;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.unicampus.shared.AlertClass;
import com.zenvotec.unicampus.shared.AppSettings;
import com.zenvotec.unicampus.shared.AsyncTaskManager;
import com.zenvotec.unicampus.shared.AuditLog;
import com.zenvotec.unicampus.shared.ITaskCompleteListener;
import com.zenvotec.unicampus.shared.KYCTask;
import com.zenvotec.unicampus.shared.TaskBase;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with AsyncTaskManager as the completion listener, so both server calls come back
 * through onTaskComplete. The shared m_task field tells the two replies apart by their case
 * number.
 */
public class PaymentOptions extends Activity implements ITaskCompleteListener {
    Spinner cardType, PaymentOption;
    TextView et_payable_amt;
    AlertClass m_alert;
    AppSettings m_appSettings;
    Typeface m_TypeFace;
    String m_strURL;
    KYCTask m_task;
    Button payMerchantDC;
    TextView tv_feeheader;
    /**
     * Comes from the "amount" extra; it is shown on screen and sent as Amount in the pending
     * record.
     */
    String ntotalAmount = "";
    /**
     * The "0.0" default is replaced in onCreate by the "Fine_amount" extra, which is null if that
     * extra is absent; it is sent as fineamount in the case-6 request.
     */
    String m_total_fineamount = "0.0";
    String strfeeHeader = "";
    String Feeheadidueidpayingamount = "";
    String strPayment = "";
    boolean is_cardtype = false;
    AsyncTaskManager mAsyncTaskManager = null;
    /**
     * Gateway configuration filled from the "Table" rows of the case-5 reply. MerchantID can be
     * overwritten afterwards by a "Table1" row, because Table1 is parsed after Table.
     */
    String PartnerMerchantID = "";
    String MerchantID = "";
    String LoginID = "";
    String Password = "";
    String PaymentGatewayType = "";
    String PRODID = "";
    String CLIENTCODE = "";
    String CUSTACC = "";
    String BankID = "";
    String BankDetails = "";
    String Acc_Number = "";
    String CreatedBy = "";
    /**
     * Paytm order parameters filled from "Table1" of the case-5 reply; each stays an empty string
     * until that reply arrives.
     */
    String paytmChecksum = "";
    String channelId = "";
    String website = "";
    String industryTypeId = "";
    String mercunqref = "";
    String callbackurl = "";
    /**
     * Stays "0" until a txnAmount arrives. This value, not ntotalAmount, is sent to Paytm and
     * shown in the final message.
     */
    String TXN_AMOUNT = "0";

    /**
     * Read only from the first element of the reply's "req" array.
     */
    String reqHashKey = "";
    String respHashKey = "";
    /**
     * Identifiers from "Table1" of the case-5 reply; the first four are echoed back in the case-6
     * request, and PaymentTransactionID is also used as the Paytm ORDER_ID.
     */
    String PaymentId = "";
    String generatedReceiptNo = "";
    String pgTransactionID = "";
    String pgrequestid = "";
    String PaymentTransactionID = "";
    /**
     * Both are written by the Paytm callback and read in the case-6 branch of onTaskComplete to
     * replace the server's error description when the transaction failed or was cancelled.
     */
    String TXN_STATUS = "";
    String RESPMSG = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paymentoptions);
        // Passes the object retained from a previous instance of this activity to the manager. On
        // a first launch getLastNonConfigurationInstance returns null.
        mAsyncTaskManager = new AsyncTaskManager(this, this);
        mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
        m_alert = new AlertClass(this);
        m_appSettings = new AppSettings(this);
        m_TypeFace = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light_1.ttf");

        // getStringExtra returns null for a missing extra. The caller must supply fee_header,
        // because replace is called on it a few lines below.
        ntotalAmount = getIntent().getStringExtra("amount");
        m_total_fineamount = getIntent().getStringExtra("Fine_amount");
        strfeeHeader = getIntent().getStringExtra("fee_header");
        Feeheadidueidpayingamount = getIntent().getStringExtra("Feeheadidueidpayingamount");

        et_payable_amt = (TextView) findViewById(R.id.et_nb_amt);
        et_payable_amt.setText(ntotalAmount);
        tv_feeheader = (TextView) findViewById(R.id.tv_feeheader);
        // Turns dash-separated heads into a readable list, e.g. "Tuition-Transport" becomes
        // "Tuition, Transport".
        strfeeHeader = strfeeHeader.replace("-", ", ");
        tv_feeheader.setText(strfeeHeader);
        // A marquee only scrolls when the view is selected and single-line, so these three
        // settings work together.
        tv_feeheader.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv_feeheader.setSelected(true);
        tv_feeheader.setSingleLine(true);
        cardType = (Spinner) findViewById(R.id.sp_cardType);
        cardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The payment-option spinner starts hidden, so its listener only runs if it is shown
        // again.
        PaymentOption = (Spinner) findViewById(R.id.sp_payment_option);
        PaymentOption.setVisibility(View.GONE);
        PaymentOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection first hides and resets the card-type spinner. Only indexes 3 and
                // 4 show it again.
                cardType.setVisibility(View.GONE);
                cardType.setSelection(0);
                is_cardtype = false;
                if (i == 1) {
                } else if (i == 2) {
                    // Index 2 shows a toast and jumps back to index 0, which fires this listener
                    // again with i = 0.
                    Toast.makeText(PaymentOptions.this, "IMPS payment under processing...", Toast.LENGTH_SHORT).show();
                    PaymentOption.setSelection(0);
                } else if (i == 3 || i == 4) {
                    cardType.setVisibility(View.VISIBLE);
                    is_cardtype = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        payMerchantDC = (Button) findViewById(R.id.btn_payMerchantDC);
        // The button goes straight to the Paytm flow whatever the spinners hold. It depends on the
        // case-5 reply having filled the order fields.
        payMerchantDC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Paytm_integration();
            }
        });
        // The menu icon sits inside the included tab bar, so it is looked up through that view.
        ImageView menu = (ImageView) findViewById(R.id.tabBar).findViewById(R.id.menu);
        menu.setVisibility(View.GONE);

        // The pending record is posted as soon as the screen opens. Its reply supplies everything
        // the pay button needs.
        SaveGatewayFeePaymentDetailsByPG();

    }




    /**
     * Builds the pending payment record from the intent values and app settings, signs it, and
     * starts it as case 5.
     */
    public void SaveGatewayFeePaymentDetailsByPG() {
        // Formats the payment date as day, abbreviated English month and four-digit year,
        // independent of device locale.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Date date = new Date();
        String todate = dateFormat.format(date);
        System.out.println("jordan  :" + todate);
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("admissionno", m_appSettings.getAppSetting("AdmissionNo"));
        params.put("DateOfPayment", todate);
        params.put("Amount", ntotalAmount);
        params.put("Feeheadidueidpayingamount", Feeheadidueidpayingamount);
        params.put("PaidBy", "Parent");
        params.put("ModeOfPayment", "Online Payment");
        params.put("Remarks", "Payment");
        params.put("Status", "pending");

        params.put("AcademicYearID", m_appSettings.getAppSetting("AcademicYearID"));
        params.put("PartnerID", m_appSettings.getAppSetting("PartnerID"));

        params.put("AccNo", "");
        params.put("AdminUserId", m_appSettings.getAppSetting("USERNAME"));
        params.put("bankcharges", "");
        params.put("Acpostingflag", "True");
        params.put("Haespostingflag", "True");
        params.put("Studentid", m_appSettings.getAppSetting("USERNAME"));
        params.put("pgtype", "Paytm");
        params.put("mobile", m_appSettings.getAppSetting("MobileNo"));
        params.put("email", m_appSettings.getAppSetting("EmailId"));
        // When no email is stored, a fixed fallback address is sent in its place.
        if (m_appSettings.getAppSetting("EmailId").isEmpty()) {
            params.put("email", "abc@mail.example");
        }

        // signature: all parameter values joined with "|" in map iteration order
        String signature = "";
        // The signature is computed before the "signature" entry is added, so that entry is not
        // part of its own input. Each value is followed by a pipe, including the last: values a
        // and b give "a|b|". A null value is appended as the text "null".
        for (String keys : params.keySet()) {
            signature += params.get(keys) + "|";
        }

        String strSHApassword = null;
        try {
            // The SHA-256 digest is 32 bytes, which is 44 Base64 characters with one '=' pad. The
            // DEFAULT flag adds a trailing newline, which trim removes. URL encoding then escapes
            // '+', '/' and '=' as %2B, %2F and %3D.
            strSHApassword = SHA256(signature);
            strSHApassword = strSHApassword.trim();
            strSHApassword = URLEncoder.encode(strSHApassword, "UTF-8");
            params.put("signature", strSHApassword);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Request layout: the case code, the endpoint built from the PaymentURL setting, and the
        // parameters rendered by HashMap.toString as {key=value, ...} in hash order.
        String[] strReq = new String[3];
        strReq[0] = "5";
        strReq[1] = m_appSettings.getAppSetting("PaymentURL") + "SaveGatewayFeePaymentDetailsByPG/?";
        strReq[2] = params.toString();
        System.out.println("jordan  :" + strReq[2]);
        // The full request, including the signature, is written to the audit log before it is
        // sent.
        AuditLog.AuditLogWriter(m_appSettings.getAppSetting("USERNAME"), "", "Payment options", Arrays.toString(strReq));
        setupTask(strReq);
    }


    /**
     * Hashes the text's bytes in the platform default charset and returns the digest as Base64
     * with the DEFAULT flag, which ends in a newline.
     */
    public static String SHA256(String text)
            throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("SHA-256");

        md.update(text.getBytes());
        byte[] digest = md.digest();

        return Base64.encodeToString(digest, Base64.DEFAULT);
    }
    /**
     * The previous task is reset before the new one replaces m_task. onTaskComplete reads the case
     * from m_task, so it always reflects the most recent request.
     */
    public void setupTask(String[] strReq) {
        this.mAsyncTaskManager.resetTask();
        m_task = new KYCTask(this.getResources(), strReq);
        this.mAsyncTaskManager.setupTask(this.m_task);
    }


    /**
     * Only request code 1 is handled. The extras are logged, the response arrays are logged as
     * JSON, and the "status" extra is shown as a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("RESULTCODE--->" + resultCode);

        System.out.println("REQUESTCODE--->" + requestCode);

        System.out.println("RESULT_OK--->" + RESULT_OK);

        if (requestCode == 1) {
            System.out.println("---------INSIDE-------");
            if (data != null) {

                Bundle bundle = data.getExtras();

                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        System.out.println("Key and values  :" + key + " ---  " + value.toString() + " ---  " + value.getClass().getName());
                    }
                }

                String message = data.getStringExtra("status");
                String[] resKey = data.getStringArrayExtra("responseKeyArray");
                System.out.println("Key and values  :" + data.getExtras().toString());
                String[] resValue = data.getStringArrayExtra("responseValueArray");
                // Keys and values are paired by index, e.g. keys [A, B] and values [1, 2] give
                // {"A":"1","B":"2"}. The pair is only logged when both arrays exist and have the
                // same length.
                if (resKey != null && resValue != null && resKey.length == resValue.length) {
                    JSONObject job = new JSONObject();
                    for (int i = 0; i < resValue.length; i++) {
                        try {
                            job.put(resKey[i], resValue[i]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    System.out.println("Key and values  :" + job);
                    AuditLog.AuditLogWriter(m_appSettings.getAppSetting("USERNAME"), "PAYMENT GATE WAY RESPONSE", "Payment options", job.toString());
                }
                Map sendResponse = (Map) data.getSerializableExtra("Data");
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                System.out.println("RECEIVED BACK--->" + message);
            }
        }
    }

    private void Paytm_integration() {
        try {

            // The SMS permission request runs asynchronously with request code 101. The payment
            // starts right away whether or not it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS}, 101);
            }
            // Uses the Paytm production environment.
            PaytmPGService Service = PaytmPGService.getProductionService();

            HashMap<String, String> paramMap = new HashMap<String, String>();

            paramMap.put("MID", MerchantID);

            // ORDER_ID is the PaymentTransactionID from the case-5 reply; it is an empty string if
            // that reply has not arrived.
            paramMap.put("ORDER_ID", PaymentTransactionID);

            paramMap.put("CUST_ID", m_appSettings.getAppSetting("USERNAME"));

            paramMap.put("MOBILE_NO", m_appSettings.getAppSetting("MobileNo"));

            paramMap.put("EMAIL", m_appSettings.getAppSetting("EmailId"));
            if (m_appSettings.getAppSetting("EmailId").isEmpty()) {
                paramMap.put("EMAIL", "abc@mail.example");
            }

            paramMap.put("CHANNEL_ID", channelId);

            // The second put replaces the first, so the amount sent is TXN_AMOUNT from the server
            // reply, or "0" if none came.
            paramMap.put("TXN_AMOUNT", ntotalAmount);
            paramMap.put("TXN_AMOUNT", TXN_AMOUNT);

            paramMap.put("WEBSITE", website);

            paramMap.put("INDUSTRY_TYPE_ID", industryTypeId);

            paramMap.put("MERC_UNQ_REF", mercunqref);

            paramMap.put("CALLBACK_URL", callbackurl);

            // The checksum comes from the server reply and is passed through unchanged, not
            // computed here.
            paramMap.put("CHECKSUMHASH", paytmChecksum);

            PaytmOrder Order = new PaytmOrder(paramMap);

            // Initializes the order with a null certificate argument.
            Service.initialize(Order, null);
            System.out.append("Checksum Matched");

            Service.startPaymentTransaction(PaymentOptions.this, true, true, new PaytmPaymentTransactionCallback() {
                @Override
                public void someUIErrorOccurred(String inErrorMessage) {
                    Toast.makeText(getApplicationContext(), "UI Error " + inErrorMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTransactionResponse(Bundle Bundle_Response) {
                    // Only TXN_SUCCESS and TXN_FAILURE post the response to the server. Any other
                    // STATUS value only records TXN_STATUS and RESPMSG.
                    if (Bundle_Response != null) {
                        if (Bundle_Response.containsKey("STATUS")) {
                            if (Bundle_Response.containsKey("RESPMSG")) {
                                RESPMSG = Bundle_Response.getString("RESPMSG");
                            }
                            TXN_STATUS = Bundle_Response.getString("STATUS");
                            if (Bundle_Response.getString("STATUS").equalsIgnoreCase("TXN_SUCCESS")) {
                                Toast.makeText(getApplicationContext(), "transaction Succuss", Toast.LENGTH_LONG).show();
                                if (Bundle_Response != null) {
                                    Set<String> keys = Bundle_Response.keySet();
                                    Iterator<String> iterator = keys.iterator();
                                    try {
                                        JSONObject job = new JSONObject();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            // Bundle.getString returns null for non-string values,
                                            // and JSONObject.put with a null value removes the
                                            // key, so non-string extras are left out of the posted
                                            // JSON.
                                            job.put(key, Bundle_Response.getString(key));
                                        }
                                        SaveGatewayResponseDetailsPaytm(job.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (Bundle_Response.getString("STATUS").equalsIgnoreCase("TXN_FAILURE")) {
                                Toast.makeText(getApplicationContext(), "transaction failure", Toast.LENGTH_LONG).show();
                                if (Bundle_Response != null) {
                                    Set<String> keys = Bundle_Response.keySet();
                                    Iterator<String> iterator = keys.iterator();
                                    try {
                                        JSONObject job = new JSONObject();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            job.put(key, Bundle_Response.getString(key));
                                        }
                                        SaveGatewayResponseDetailsPaytm(job.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void networkNotAvailable() {
                    Toast.makeText(getApplicationContext(), "Network connection error: Check your internet connectivity", Toast.LENGTH_LONG).show();
                }

                @Override
                public void clientAuthenticationFailed(String inErrorMessage) {
                    Toast.makeText(getApplicationContext(), "Authentication failed: Server error" + inErrorMessage.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                    Toast.makeText(getApplicationContext(), "Unable to load webpage " + inErrorMessage.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onBackPressedCancelTransaction() {
                    Toast.makeText(getApplicationContext(), "Transaction cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTransactionCancel(String inErrorMessage, Bundle Bundle_Response) {TXN_STATUS = "TXN_FAILURE";
                    Toast.makeText(getApplicationContext(), "Transaction Cancelled " + inErrorMessage, Toast.LENGTH_LONG).show();
                    if (Bundle_Response != null) {
                        Set<String> keys = Bundle_Response.keySet();
                        Iterator<String> iterator = keys.iterator();
                        try {
                            JSONObject job = new JSONObject();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                job.put(key, Bundle_Response.getString(key));
                            }
                            SaveGatewayResponseDetailsPaytm(job.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the gateway response as case 6, together with the identifiers saved from the case-5
     * reply and the fine amount from the intent.
     */
    private void SaveGatewayResponseDetailsPaytm(String xmlString) {
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        try {
            // The JSON is URL-encoded before it goes into the map, e.g. {"STATUS":"TXN_SUCCESS"}
            // becomes %7B%22STATUS%22%3A%22TXN_SUCCESS%22%7D. If encoding fails, the raw JSON is
            // sent.
            xmlString = URLEncoder.encode(xmlString, "UTF-8");
            xmlString = xmlString.trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Date date = new Date();
        String todate = dateFormat.format(date);
        System.out.println("jordan  :" + todate);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Response", xmlString);
        params.put("Pgrequestid", pgrequestid);
        params.put("Pgtransactionid", pgTransactionID);
        params.put("Paymentid", PaymentId);
        params.put("AcademicYearID", m_appSettings.getAppSetting("AcademicYearID"));
        params.put("PartnerID", m_appSettings.getAppSetting("PartnerID"));
        params.put("AdminUserID", m_appSettings.getAppSetting("USERNAME"));
        params.put("admissionno", m_appSettings.getAppSetting("AdmissionNo"));
        params.put("DateOfPayment", todate);
        params.put("generatedReceiptNo", generatedReceiptNo);
        params.put("Remarks", "Payment");
        params.put("fineamount", m_total_fineamount);
        String[] strReq = new String[3];
        strReq[0] = "6";//SaveGatewayResponseDetailsPaytm
        strReq[1] = m_appSettings.getAppSetting("PaymentURL") + "SaveGatewayResponseDetailsPaytm/?";
        strReq[2] = params.toString();
        System.out.println("jordan  :" + strReq[2]);
        AuditLog.AuditLogWriter(m_appSettings.getAppSetting("USERNAME"), "", "Payment options", Arrays.toString(strReq));
        setupTask(strReq);
    }
    /**
     * Returns result code 10 with an empty intent. The slide animation is set after finish so it
     * applies to the closing transition.
     */
    private void CallingIntent() {
        Intent in = new Intent();
        setResult(10, in);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }




    /**
     * Cancelled tasks only show a toast. An empty result gives a "Server Problem" alert. Valid
     * JSON is handled by case. For any other text, case 6 shows it in the closing dialog and other
     * cases show a plain alert. Any exception also ends in "Server Problem".
     */
    @Override
    public void onTaskComplete(TaskBase<?, ?> task) {
        if (task.isCancelled()) {
            m_alert.ShowToast(this.getString(R.string.task_cancelled));
        } else {
            try {
                // The case is read from the m_task field rather than from the task argument, so it
                // belongs to the request most recently started through setupTask.
                int nCase = m_task.m_nCase;
                String strResult = m_appSettings.convertStandardJSONString(task.get().toString());
                AuditLog.AuditLogWriter(m_appSettings.getAppSetting("USERNAME"), "", "Payment options", strResult);
                if (strResult == null || strResult.isEmpty()) {
                    m_alert.showAlert("Alert", "Server Problem");
                } else if (m_appSettings.isJSONValid(strResult)) {
                    JSONObject jObj = new JSONObject(strResult);
                    if (nCase == 5) {
                        // Every row is read in turn, so a key in a later row overwrites an earlier
                        // one. Keys missing from a row keep their previous values.
                        if (jObj.has("Table")) {
                            JSONArray jArr = jObj.getJSONArray("Table");
                            for (int i = 0; i < jArr.length(); i++) {
                                JSONObject jj = jArr.getJSONObject(i);
                                if (jj.has("PartnerMerchantID")) {
                                    PartnerMerchantID = jj.getString("PartnerMerchantID");
                                }
                                if (jj.has("MerchantID")) {
                                    MerchantID = jj.getString("MerchantID");
                                }
                                if (jj.has("LoginID")) {
                                    LoginID = jj.getString("LoginID");
                                }
                                if (jj.has("Password")) {
                                    Password = jj.getString("Password");
                                }
                                if (jj.has("PaymentGatewayType")) {
                                    PaymentGatewayType = jj.getString("PaymentGatewayType");
                                }
                                if (jj.has("PRODID")) {
                                    PRODID = jj.getString("PRODID");
                                }
                                if (jj.has("CLIENTCODE")) {
                                    CLIENTCODE = jj.getString("CLIENTCODE");
                                }
                                if (jj.has("CUSTACC")) {
                                    CUSTACC = jj.getString("CUSTACC");
                                }
                                if (jj.has("BankID")) {
                                    BankID = jj.getString("BankID");
                                }
                                if (jj.has("BankDetails")) {
                                    BankDetails = jj.getString("BankDetails");
                                }
                                if (jj.has("Acc_Number")) {
                                    Acc_Number = jj.getString("Acc_Number");
                                }
                                if (jj.has("CreatedBy")) {
                                    CreatedBy = jj.getString("CreatedBy");
                                }
                            }
                        }
                        if (jObj.has("Table1")) {
                            JSONArray jarray = jObj.getJSONArray("Table1");
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject job = jarray.getJSONObject(i);
                                if (job.has("PaymentId")) {
                                    PaymentId = job.getString("PaymentId");
                                }
                                if (job.has("generatedReceiptNo")) {
                                    generatedReceiptNo = job.getString("generatedReceiptNo");
                                }
                                if (job.has("pgTransactionID")) {
                                    pgTransactionID = job.getString("pgTransactionID");
                                }
                                if (job.has("pgrequestid")) {
                                    pgrequestid = job.getString("pgrequestid");
                                }
                                if (job.has("PaymentTransactionID")) {
                                    PaymentTransactionID = job.getString("PaymentTransactionID");
                                }
                                if (job.has("MerchantID")) {
                                    MerchantID = job.getString("MerchantID");
                                }
                                if (job.has("paytmChecksum")) {
                                    paytmChecksum = job.getString("paytmChecksum");
                                }
                                if (job.has("channelId")) {
                                    channelId = job.getString("channelId");
                                }
                                if (job.has("website")) {
                                    website = job.getString("website");
                                }
                                if (job.has("industryTypeId")) {
                                    industryTypeId = job.getString("industryTypeId");
                                }
                                if (job.has("mercunqref")) {
                                    mercunqref = job.getString("mercunqref");
                                }
                                if (job.has("txnAmount")) {
                                    TXN_AMOUNT = job.getString("txnAmount");
                                }
                                if (job.has("callbackurl")) {
                                    callbackurl = job.getString("callbackurl");
                                }
                            }
                            // A numeric ID of zero or less, e.g. "0" or "-1", opens the error
                            // dialog, whose OK closes the screen. A non-numeric ID such as
                            // "ABC123" is only logged, and the flow goes on.
                            if (!PaymentTransactionID.isEmpty()) {
                                try {
                                    int num = Integer.parseInt(PaymentTransactionID);
                                    if (num <= 0) {
                                        show_success_dialog("Internal Error Please try after some time");
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (jObj.has("req")) {
                            JSONArray jarray = jObj.getJSONArray("req");
                            if (jarray.length() > 0) {
                                JSONObject jobj = jarray.getJSONObject(0);
                                if (jobj.has("reqHashKey")) {
                                    reqHashKey = jobj.getString("reqHashKey");
                                }
                                if (jobj.has("respHashKey")) {
                                    respHashKey = jobj.getString("respHashKey");
                                }
                            }
                        }
                    } else if (nCase == 6) {
                        // optString returns an empty string for a missing key, so the message
                        // below is still built when the server leaves fields out.
                        String ErrorCode = jObj.optString("ErrorCode");
                        String ErrorDescription = jObj.optString("ErrorDescription");
                        String Referencenumber = jObj.optString("Referencenumber");
                        // A failed or cancelled transaction replaces the server's description. For
                        // example, reference "R1", amount "500.00" and an empty RESPMSG give
                        // "Referencenumber :R1\nAmount :500.00\n\nTransaction failure".
                        if (TXN_STATUS.equalsIgnoreCase("TXN_FAILURE")) {
                            if (RESPMSG.isEmpty()) {
                                ErrorDescription = "Transaction failure";
                            } else {
                                ErrorDescription = RESPMSG;
                            }
                        }
                        String message = "Referencenumber :" + Referencenumber + "\nAmount :" + TXN_AMOUNT + "\n\n" + ErrorDescription;
                        show_success_dialog(message);
                    }
                } else {
                    if (nCase == 6) {
                        show_success_dialog(strResult);
                    } else {
                        m_alert.showAlert("Alert", strResult);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                m_alert.showAlert("Alert", "Server Problem");
            }
        }
    }
    /**
     * Shows success and error messages alike in a dialog that can't be cancelled. Its only OK
     * button dismisses the dialog and calls CallingIntent, so every path through here ends the
     * activity.
     */
    private void show_success_dialog(String msg) {
        final Dialog dialog = new Dialog(PaymentOptions.this, R.style.LightThemeSelector);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // All double quotes are stripped, so a reply of "\"Saved\"" shows as Saved.
        String s = msg.replace("\"", "");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialoglayout = inflater.inflate(R.layout.custom_alert, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialoglayout);
        // The transparent window background lets the custom layout's own background show without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        TextView tv_Title = (TextView) dialog.findViewById(R.id.textView3);
        tv_Title.setText("Alert");
        // The title text is set but hidden, so only the message and the OK button show.
        tv_Title.setVisibility(View.GONE);
        tv_Title.setTypeface(m_TypeFace);

        TextView tv_Msg = (TextView) dialog.findViewById(R.id.textView1);
        tv_Msg.setText(s);
        tv_Msg.setTypeface(m_TypeFace);

        TextView tv_Ok = (TextView) dialog.findViewById(R.id.textView2);
        tv_Ok.setText(getResources().getString(R.string.common_ok).toUpperCase());
        tv_Ok.setTypeface(m_TypeFace);
        tv_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CallingIntent();
            }
        });
        dialog.show();
    }

}
