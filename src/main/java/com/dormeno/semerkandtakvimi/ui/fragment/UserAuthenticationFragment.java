/*
 * Drives the account screens of the app (sign-in, sign-up, password reset with an SMS code, and
 * password change) inside one fragment whose data-bound layout holds one panel per step plus a
 * loading view and an error panel. Each form's check method validates its inputs, stores the
 * joined phone number and password in fields, and starts a Retrofit call. The call's callback then
 * shows the next panel or an error panel whose button goes back to the step to retry. A successful
 * login saves the tokens through PreferenceManager and then checks the subscription through
 * RevenueCat and the backend. Only after those checks does the fragment pop itself. The smsType
 * field, set when the sign-up or reset panel is shown, decides what the SMS code is later used
 * for.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.constant.PreferenceType;
import com.dormeno.semerkandtakvimi.data.CountryCode;
import com.dormeno.semerkandtakvimi.data.LoginResult;
import com.dormeno.semerkandtakvimi.data.RequestCodeResult;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAuthenticationBinding;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.rest.APIClient;
import com.dormeno.semerkandtakvimi.rest.APIInterface;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.DeviceUtility;
import com.dormeno.semerkandtakvimi.utility.SoftKeyboardUtility;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwt;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only one of the six included panels is visible at a time; the show methods switch between them,
 * and showLoading hides the whole panel container while a request runs.
 */
public class UserAuthenticationFragment extends Fragment {
    /**
     * Read from the arguments in onCreateView and used once country codes have loaded:
     * VIEW_TYPE_CHANGE_PASSWORD opens the change-password panel, and any other value opens
     * sign-in.
     */
    public static final int VIEW_TYPE_SING = 0;
    public static final int VIEW_TYPE_CHANGE_PASSWORD = 1;
    /**
     * These three constants select which endpoint login calls, and a value outside them makes
     * login throw IllegalStateException.
     */
    private final String LOGIN_TYPE_INPUT = "login_type_input";
    private final String LOGIN_TYPE_ACTIVATION = "login_type_activation";
    private final String LOGIN_TYPE_DIRECTION = "login_type_direction";
    private FragmentUserAuthenticationBinding binding;
    private APIInterface apiInterface;
    private int viewType = VIEW_TYPE_SING;
    /**
     * smsType is set to SMS_TYPE_REGISTER by showSingUp and to SMS_TYPE_RESET by
     * showResetPassword. checkSmsCode and onBackPressed read it to decide what the SMS code
     * completes and which form to return to.
     */
    private final int SMS_TYPE_REGISTER = 0;
    private final int SMS_TYPE_RESET = 1;
    private int smsType = SMS_TYPE_REGISTER;
    /**
     * A single timer is kept so that showSmsCode can cancel the previous countdown before starting
     * a new one, and onDestroyView cancels it so it cannot fire after the view is gone.
     */
    private CountDownTimer smsCodeCountDownTimer;
    /**
     * Shared across calls: the check methods fill phoneNumber and password before a request, and
     * checkSmsCode and the device-count web view read them later, after the form panel is hidden.
     */
    private String phoneNumber = "";
    private String password = "";

    public UserAuthenticationFragment() {
    }

    /**
     * Stores viewType under the "viewType" key, which onCreateView reads back, so the fragment
     * must be created through this method or given that argument.
     */
    public static UserAuthenticationFragment newInstance(int viewType) {
        Bundle args = new Bundle();
        UserAuthenticationFragment fragment = new UserAuthenticationFragment();
        args.putInt("viewType", viewType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the API interface before any view exists and asks the window to pan for the keyboard
     * and show it when this screen opens.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        apiInterface = APIClient.getClient().create(APIInterface.class);

        // The combined flags pan the window instead of resizing it and request the soft keyboard
        // on entry; onResume later replaces them with the pan flag alone.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Wires every button and country-code field, then starts loading country codes. The first
     * visible panel is chosen only when that request succeeds, so the loading view stays until
     * then.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_authentication, container, false);
        // getArguments() is expected to be non-null here, which holds when the fragment was built
        // with newInstance.
        viewType = getArguments().getInt("viewType");
        // Adding UNDERLINE_TEXT_FLAG to the existing paint flags makes the text links look
        // underlined without changing their other paint settings.
        binding.includeSingIn.textViewForgetPassword.setPaintFlags(binding.includeSingIn.textViewForgetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.includeSingIn.textViewRegister.setPaintFlags(binding.includeSingIn.textViewForgetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.includeSingIn.textViewRegister2.setPaintFlags(binding.includeSingIn.textViewForgetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Calls showLoading, which needs binding, so it must run after the inflate above.
        getCountryCodes();
        // The in-screen back arrow follows the same panel rules as onBackPressed.
        binding.imageViewBack.setOnClickListener(view -> {
            onBackPressed();
        });
        binding.includeSingIn.register.setOnClickListener(view -> {
            showSingUp();
        });
        binding.includeSingIn.textViewForgetPassword.setOnClickListener(view -> {
            showResetPassword();
        });
        binding.includeSingIn.buttonLogin.setOnClickListener(view -> {
            checkLogin();
        });
        // Country-code fields are auto-complete text views; opening the drop-down on click or
        // focus lets the user pick a code without typing a prefix first.
        binding.includeSingIn.spinnerCountryCode.setOnClickListener(view -> {
            binding.includeSingIn.spinnerCountryCode.showDropDown();
        });
        binding.includeSingIn.spinnerCountryCode.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                binding.includeSingIn.spinnerCountryCode.showDropDown();
        });

        binding.includeSingUp.buttonRegister.setOnClickListener(view -> {
            checkRegister();
        });
        binding.includeSingUp.spinnerCountryCode.setOnClickListener(view -> {
            binding.includeSingUp.spinnerCountryCode.showDropDown();
        });
        binding.includeSingUp.spinnerCountryCode.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                binding.includeSingUp.spinnerCountryCode.showDropDown();
        });

        binding.includeResetPassword.buttonMoveOn.setOnClickListener(view -> {
            checkResetPassword();
        });
        binding.includeResetPassword.spinnerCountryCode.setOnClickListener(view -> {
            binding.includeResetPassword.spinnerCountryCode.showDropDown();
        });
        binding.includeResetPassword.spinnerCountryCode.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                binding.includeResetPassword.spinnerCountryCode.showDropDown();
        });

        binding.includeChangePassword.buttonMoveOn.setOnClickListener(view -> {
            checkChangePassword();
        });
        binding.includeChangePassword.spinnerCountryCode.setOnClickListener(view -> {
            binding.includeChangePassword.spinnerCountryCode.showDropDown();
        });
        binding.includeChangePassword.spinnerCountryCode.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                binding.includeChangePassword.spinnerCountryCode.showDropDown();
        });

        // A code is only sent when the OTP view holds exactly six characters; otherwise the tap
        // just hides the keyboard.
        binding.includeSms.buttonMoveOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSmsCode();
            }
        });
        return binding.getRoot();
    }

    /**
     * Replacing the soft input mode here drops the state-visible flag set in onCreate, leaving
     * only pan-on-keyboard behaviour after the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Cancelling stops onTick and onFinish from touching binding after the views are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (smsCodeCountDownTimer != null)
            smsCodeCountDownTimer.cancel();
    }

    /**
     * Validates the sign-in form, then logs in with the typed password. Both checks always run, so
     * both fields can show an error at once before the method returns.
     */
    private void checkLogin() {
        SoftKeyboardUtility.hideKeyboard((AppCompatActivity) getActivity());
        // Old messages are cleared first so only errors from this attempt remain.
        binding.includeSingIn.editTextGsmNumberLayout.setError(null);
        binding.includeSingIn.editTextPasswordLayout.setError(null);
        boolean check = true;
        if (binding.includeSingIn.editTextGsmNumber.getText().toString().isEmpty()) {
            binding.includeSingIn.editTextGsmNumberLayout.setError(getResources().getString(R.string.alert_gsm_number_empty));
            check = false;
        }

        if (binding.includeSingIn.editTextPassword.getText().toString().isEmpty()) {
            binding.includeSingIn.editTextPasswordLayout.setError(getResources().getString(R.string.alert_password_empty));
            check = false;
        }

        if (!check)
            return;

        // The selected code text and the typed number are joined with no separator, for example
        // "+1" and "2345" become "+12345". That value is kept in phoneNumber for later steps.
        phoneNumber = binding.includeSingIn.spinnerCountryCode.getText().toString() + binding.includeSingIn.editTextGsmNumber.getText().toString();
        password = binding.includeSingIn.editTextPassword.getText().toString();
        login(phoneNumber, password, LOGIN_TYPE_INPUT);
    }

    /**
     * Shows the loading view, builds a device description, picks the endpoint by loginType and
     * enqueues it. The callback either saves the session and continues to the subscription check
     * or shows an error panel whose button leads back to sign-in. For LOGIN_TYPE_ACTIVATION, pass
     * carries the SMS code, and for LOGIN_TYPE_DIRECTION it carries the decoded code from the
     * device-count page.
     */
    private void login(String gsm, String pass, String loginType) {
        showLoading();
        // DeviceUtility.isTablet() chooses between the two strings "tablet" and "phone".
        String deviceType = DeviceUtility.isTablet() ? "tablet" : "phone";
        String bluetoothName = DeviceUtility.getBluetoothName();
        String deviceModel = DeviceUtility.getDeviceModel();
        // An empty or null Bluetooth name falls back to the device model, so the server always
        // receives a device name.
        if (bluetoothName == null || bluetoothName.isEmpty()) {
            bluetoothName = deviceModel;
        }
        Call<LoginResult> call;
        // INPUT and DIRECTION both call login, with the DIRECTION call using the overload that
        // takes an extra true flag. ACTIVATION calls registerComplete to finish a sign-up with the
        // SMS code.
        switch (loginType) {
            case LOGIN_TYPE_INPUT:
                call = apiInterface.login(gsm, "password", DeviceUtility.getDeviceId(), deviceModel, bluetoothName, deviceType, "android", pass);
                break;
            case LOGIN_TYPE_ACTIVATION:
                call = apiInterface.registerComplete(gsm, "password", DeviceUtility.getDeviceId(), deviceModel, bluetoothName, deviceType, "android", pass, true);
                break;
            case LOGIN_TYPE_DIRECTION:
                call = apiInterface.login(gsm, "password", DeviceUtility.getDeviceId(), deviceModel, bluetoothName, deviceType, "android", pass, true);
                break;
            // Reached only if a string other than the three LOGIN_TYPE constants is passed.
            default:
                throw new IllegalStateException("Unexpected value: " + loginType);
        }

        call.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                // A successful status with a null body is treated as a failed login, not as
                // success.
                if (response.isSuccessful()) {
                    LoginResult login = response.body();
                    if (login != null) {

                        try {
                            // parseClaimsJwt reads an unsigned token, so the access token is cut
                            // just after its last dot: "h.p.s" becomes "h.p.", keeping header and
                            // payload with an empty signature part. The one-hour clock skew
                            // accepts time claims that are up to an hour off the device clock. A
                            // larger gap or a malformed token raises JwtException.
                            Jwt jwt = Jwts.parser().setAllowedClockSkewSeconds(3600).parseClaimsJwt(login.getAccessToken().substring(0, login.getAccessToken().lastIndexOf('.') + 1));
                            Claims claims = (Claims) jwt.getBody();
                            // The subject claim "sub" becomes the stored user id, which linkUser
                            // later sends to the backend.
                            String userId = claims.get("sub").toString();

                            // The session is saved before the subscription check so that
                            // checkRCSubscript and checkSubscript can read the access token and
                            // user id from PreferenceManager.
                            PreferenceManager.setIdToken(login.getIdToken());
                            PreferenceManager.setUserId(userId);
                            PreferenceManager.setAccessToken(login.getAccessToken());
                            // Saves the login moment as epoch milliseconds in string form
                            // alongside the access token.
                            PreferenceManager.setAccessTokenDate(String.valueOf(new Date().getTime()));
                            PreferenceManager.setRefreshToken(login.getRefreshToken());
                            PreferenceManager.setGSMNumber(gsm);

                            // The loading view shown by login stays visible through the whole
                            // subscription chain, because none of those methods hides it before
                            // the fragment is popped.
                            checkRCSubscript();
                        } catch (JwtException ep) {
                            // Token parse failures use the same date-check message as an empty
                            // body, and the retry button returns to sign-in.
                            showError(getResources().getString(R.string.login_failed_check_date), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showSingIn();
                                }
                            });
                        }
                    } else {
                        showError(getResources().getString(R.string.login_failed_check_date), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showSingIn();
                            }
                        });
                    }
                } else {
                    try {
                        // Error bodies are expected as JSON with "error" and "error_description".
                        // A missing key throws JSONException and falls through to the generic
                        // message below.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        // The device-limit error carries a redirect page under
                        // values.redirect_uri. Its panel button opens that page in the embedded
                        // web view instead of returning to sign-in.
                        if (jObjError.getString("error").equals("max_concurrent_devices")) {
                            String uri = jObjError.getJSONObject("values").getString("redirect_uri");
                            // This three-argument showError keeps the error panel's web view and
                            // text layout as they are and only sets the text, button label and
                            // listener.
                            showError(jObjError.getString("error_description"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initDeviceCountWebView(uri);
                                }
                            }, getResources().getString(R.string.show_active_devices));
                        } else {
                            showError(jObjError.getString("error_description"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showSingIn();
                                }
                            });
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        // A body that cannot be read or parsed gets the generic send-failure text
                        // rather than the server's description.
                        showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showSingIn();
                            }
                        });
                    }
                }
            }

            // Network-level failures, such as no connection, end on the same retry-to-sign-in
            // error panel.
            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSingIn();
                    }
                });
            }
        });
    }

    /**
     * Validates the sign-up form and requests an SMS code. Every check runs, and a later check
     * overwrites an earlier message on the same field.
     */
    private void checkRegister() {
        SoftKeyboardUtility.hideKeyboard((AppCompatActivity) getActivity());
        binding.includeSingUp.editTextGsmNumberLayout.setError(null);
        binding.includeSingUp.editTextPasswordLayout.setError(null);
        binding.includeSingUp.editTextPasswordLayout2.setError(null);
        boolean check = true;
        if (binding.includeSingUp.editTextGsmNumber.getText().toString().isEmpty()) {
            binding.includeSingUp.editTextGsmNumberLayout.setError(getResources().getString(R.string.alert_gsm_number_empty));
            check = false;
        }

        if (binding.includeSingUp.editTextPassword.getText().toString().isEmpty()) {
            binding.includeSingUp.editTextPasswordLayout.setError(getResources().getString(R.string.alert_password_empty));
            check = false;
        }

        // An empty password is also shorter than six characters, so its "empty" message is
        // replaced by the length message; only the length message is shown.
        if (binding.includeSingUp.editTextPassword.getText().toString().length() < 6) {
            binding.includeSingUp.editTextPasswordLayout.setError(getResources().getString(R.string.alert_password_not_enougth_length));
            check = false;
        }

        if (binding.includeSingUp.editTextPassword2.getText().toString().isEmpty()) {
            binding.includeSingUp.editTextPasswordLayout2.setError(getResources().getString(R.string.alert_password_empty));
            check = false;
        }

        if (binding.includeSingUp.editTextPassword2.getText().toString().length() < 6) {
            binding.includeSingUp.editTextPasswordLayout2.setError(getResources().getString(R.string.alert_password_not_enougth_length));
            check = false;
        }

        // Set last, so a mismatch message replaces any empty or length message already on the
        // second password field.
        if (!binding.includeSingUp.editTextPassword.getText().toString().equals(binding.includeSingUp.editTextPassword2.getText().toString())) {
            binding.includeSingUp.editTextPasswordLayout2.setError(getResources().getString(R.string.alert_password_and_password2_is_not_same));
            check = false;
        }

        if (!check)
            return;

        // Kept in fields because checkSmsCode needs the number again after the form is hidden.
        phoneNumber = binding.includeSingUp.spinnerCountryCode.getText().toString() + binding.includeSingUp.editTextGsmNumber.getText().toString();
        password = binding.includeSingUp.editTextPassword.getText().toString();
        register(phoneNumber, password);
    }

    /**
     * Asks the server to send a registration SMS. If it was sent, the SMS panel opens and the code
     * later goes to login with LOGIN_TYPE_ACTIVATION. Every error retries to the sign-up panel,
     * which keeps smsType as SMS_TYPE_REGISTER.
     */
    private void register(String gsm, String pass) {
        showLoading();
        apiInterface.register(gsm, pass).enqueue(new Callback<RequestCodeResult>() {
            @Override
            public void onResponse(Call<RequestCodeResult> call, Response<RequestCodeResult> response) {
                // Status 500 is handled before isSuccessful so that its error body is never parsed
                // and the generic message is shown.
                if (response.code() == 500) {
                    showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSingUp();
                        }
                    });
                    return;
                }
                if (response.isSuccessful()) {
                    RequestCodeResult requestCodeResult = response.body();
                    if (requestCodeResult != null) {
                        // tokenSend takes priority; the locked state is only examined when no
                        // token was sent.
                        if (requestCodeResult.isTokenSend())
                            showSmsCode();
                        else if (requestCodeResult.isLocked()) {
                            // getLockEnds() is parsed as epoch milliseconds, and a non-numeric
                            // value throws NumberFormatException here.
                            long remainingLockTime = Long.parseLong(requestCodeResult.getLockEnds()) - new Date().getTime();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date(remainingLockTime));
                            // The remaining time is read as minute and second fields of a Date at
                            // that offset from the epoch. For a remaining 150000 ms in a time zone
                            // with a whole-hour offset, this gives MINUTE 2 and SECOND 30.
                            showError(getResources().getString(R.string.user_register_locked_error, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showSingUp();
                                }
                            });
                        } else
                            showError(getResources().getString(R.string.could_not_to_send_validation_code_2), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showSingUp();
                                }
                            });
                    } else {
                        // A successful status with an empty body is reported with the generic
                        // send-failure message.
                        showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showSingUp();
                            }
                        });
                    }
                } else {
                    try {
                        // Any non-500 error status shows the server's error_description.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        showError(jObjError.getString("error_description"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showSingUp();
                            }
                        });
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showSingUp();
                            }
                        });
                    }
                }
            }

            // Failures before any response arrives reuse the generic message and return to
            // sign-up.
            @Override
            public void onFailure(Call<RequestCodeResult> call, Throwable t) {
                showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSingUp();
                    }
                });
            }
        });
    }

    /**
     * Validates the reset form, where the user enters the number and the new password twice, with
     * the same overwrite order as checkRegister. It then requests a reset SMS code.
     */
    private void checkResetPassword() {
        SoftKeyboardUtility.hideKeyboard((AppCompatActivity) getActivity());
        binding.includeResetPassword.editTextGsmNumberLayout.setError(null);
        binding.includeResetPassword.editTextPasswordLayout.setError(null);
        binding.includeResetPassword.editTextPasswordLayout2.setError(null);
        boolean check = true;
        if (binding.includeResetPassword.editTextGsmNumber.getText().toString().isEmpty()) {
            binding.includeResetPassword.editTextGsmNumberLayout.setError(getResources().getString(R.string.alert_gsm_number_empty));
            check = false;
        }

        if (binding.includeResetPassword.editTextPassword.getText().toString().isEmpty()) {
            binding.includeResetPassword.editTextPasswordLayout.setError(getResources().getString(R.string.alert_password_empty));
            check = false;
        }

        if (binding.includeResetPassword.editTextPassword.getText().toString().length() < 6) {
            binding.includeResetPassword.editTextPasswordLayout.setError(getResources().getString(R.string.alert_password_not_enougth_length));
            check = false;
        }

        if (binding.includeResetPassword.editTextPassword2.getText().toString().isEmpty()) {
            binding.includeResetPassword.editTextPasswordLayout2.setError(getResources().getString(R.string.alert_password_empty));
            check = false;
        }

        if (binding.includeResetPassword.editTextPassword2.getText().toString().length() < 6) {
            binding.includeResetPassword.editTextPasswordLayout2.setError(getResources().getString(R.string.alert_password_not_enougth_length));
            check = false;
        }

        if (!binding.includeResetPassword.editTextPassword.getText().toString().equals(binding.includeResetPassword.editTextPassword2.getText().toString())) {
            binding.includeResetPassword.editTextPasswordLayout2.setError(getResources().getString(R.string.alert_password_and_password2_is_not_same));
            check = false;
        }

        if (!check)
            return;

        // The new password is kept in the password field until checkSmsCode passes it to
        // resetPassword along with the code.
        phoneNumber = binding.includeResetPassword.spinnerCountryCode.getText().toString() + binding.includeResetPassword.editTextGsmNumber.getText().toString();
        password = binding.includeResetPassword.editTextPassword.getText().toString();
        requestResetToken(phoneNumber, password);
    }


    /**
     * Same flow and response handling as register, but against the reset endpoint. Every error
     * panel returns to the reset form, which keeps smsType as SMS_TYPE_RESET.
     */
    private void requestResetToken(String gsm, String pass) {
        showLoading();
        apiInterface.requestResetPassword(gsm, pass).enqueue(new Callback<RequestCodeResult>() {
            @Override
            public void onResponse(Call<RequestCodeResult> call, Response<RequestCodeResult> response) {
                // Status 500 skips body parsing, as in register.
                if (response.code() == 500) {
                    showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showResetPassword();
                        }
                    });
                    return;
                }
                if (response.isSuccessful()) {
                    RequestCodeResult requestCodeResult = response.body();
                    if (requestCodeResult != null) {
                        // A sent token opens the SMS panel; smsType is still SMS_TYPE_RESET from
                        // showResetPassword, so the code will go to resetPassword.
                        if (requestCodeResult.isTokenSend())
                            showSmsCode();
                        else if (requestCodeResult.isLocked()) {
                            // Same epoch-millisecond lock calculation as in register, shown with
                            // the same locked-message string.
                            long remainingLockTime = Long.parseLong(requestCodeResult.getLockEnds()) - new Date().getTime();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date(remainingLockTime));
                            showError(getResources().getString(R.string.user_register_locked_error, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showResetPassword();
                                }
                            });
                        } else
                            showError(getResources().getString(R.string.could_not_to_send_validation_code_2), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showResetPassword();
                                }
                            });
                    } else {
                        showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showResetPassword();
                            }
                        });
                    }
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        showError(jObjError.getString("error_description"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showResetPassword();
                            }
                        });
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showResetPassword();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestCodeResult> call, Throwable t) {
                showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showResetPassword();
                    }
                });
            }
        });
    }

    /**
     * Sends the SMS code with the phone number and new password. When the response has a body, the
     * user is returned to sign-in to log in with the new password.
     */
    private void resetPassword(String code, String gsm, String pass) {
        showLoading();
        apiInterface.resetPassword(code, gsm, pass).enqueue(new Callback<RequestCodeResult>() {
            @Override
            public void onResponse(Call<RequestCodeResult> call, Response<RequestCodeResult> response) {
                // On status 500 the retry button reopens the SMS panel, which restarts the
                // two-minute countdown, rather than the reset form.
                if (response.code() == 500) {
                    showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSmsCode();
                        }
                    });
                    return;
                }
                // The body is read before the status check, but it is used only in the successful
                // branch.
                RequestCodeResult resetResult = response.body();
                if (response.isSuccessful()) {
                    if (resetResult != null) {
                        // No session is stored here; the user must sign in again with the new
                        // password.
                        showSingIn();
                    } else {
                        showError(getResources().getString(R.string.login_failed_check_date), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showResetPassword();
                            }
                        });
                    }
                } else {
                    // Non-success responses show the server description and send the user back to
                    // the reset form.
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        showError(jObjError.getString("error_description"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showResetPassword();
                            }
                        });
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showResetPassword();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<RequestCodeResult> call, Throwable t) {
                showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showResetPassword();
                    }
                });
            }
        });
    }

    /**
     * Validates the change-password form. The current password only has to be non-empty, while the
     * new one must have at least six characters.
     */
    private void checkChangePassword() {
        SoftKeyboardUtility.hideKeyboard((AppCompatActivity) getActivity());
        binding.includeChangePassword.editTextGsmNumberLayout.setError(null);
        binding.includeChangePassword.editTextPasswordLayout.setError(null);
        binding.includeChangePassword.editTextNewPasswordLayout.setError(null);
        boolean check = true;
        if (binding.includeChangePassword.editTextGsmNumber.getText().toString().isEmpty()) {
            binding.includeChangePassword.editTextGsmNumberLayout.setError(getResources().getString(R.string.alert_gsm_number_empty));
            check = false;
        }

        // Only the current password needs to be non-empty, so no length rule applies to it.
        if (binding.includeChangePassword.editTextPassword.getText().toString().isEmpty()) {
            binding.includeChangePassword.editTextPasswordLayout.setError(getResources().getString(R.string.alert_password_empty));
            check = false;
        }

        if (binding.includeChangePassword.editTextNewPassword.getText().toString().isEmpty()) {
            binding.includeChangePassword.editTextNewPasswordLayout.setError(getResources().getString(R.string.alert_password_empty));
            check = false;
        }

        // An empty new password first gets the empty message, which this length check then
        // replaces.
        if (binding.includeChangePassword.editTextNewPassword.getText().toString().length() < 6) {
            binding.includeChangePassword.editTextNewPasswordLayout.setError(getResources().getString(R.string.alert_password_not_enougth_length));
            check = false;
        }

        if (!check)
            return;

        phoneNumber = binding.includeChangePassword.spinnerCountryCode.getText().toString() + binding.includeChangePassword.editTextGsmNumber.getText().toString();
        password = binding.includeChangePassword.editTextPassword.getText().toString();
        String newPassword = binding.includeChangePassword.editTextNewPassword.getText().toString();
        // The token comes from PreferenceManager, so this form depends on an earlier login having
        // stored one.
        changePassword(PreferenceManager.getAccessToken(), phoneNumber, password, newPassword);
    }

    /**
     * Sends the current and new password with the stored token. On success the fragment closes and
     * a toast confirms the change; every error panel returns to the change-password form.
     */
    private void changePassword(String token, String gsm, String pass, String newPass) {
        showLoading();
        apiInterface.changePassword(token, gsm, pass, newPass).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 500) {
                    showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showChangePassword();
                        }
                    });
                    return;
                }
                // The fragment is popped before the toast, so the toast is raised from the
                // activity after this screen is gone.
                if (response.isSuccessful()) {
                    FragmentManager.popBackStack();
                    Toast.makeText(getActivity(), getResources().getString(R.string.user_password_changed), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        showError(jObjError.getString("error_description"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showChangePassword();
                            }
                        });
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showChangePassword();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showError(getResources().getString(R.string.could_not_to_send_validation_code), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showChangePassword();
                    }
                });
            }
        });
    }

    /**
     * Runs one of two requests depending on smsType, using the fields stored when the code was
     * requested.
     */
    private void checkSmsCode() {
        SoftKeyboardUtility.hideKeyboard((AppCompatActivity) getActivity());
        // Fewer or more than six characters leave the SMS panel unchanged, with no message.
        if (binding.includeSms.otpView.getText().length() == 6) {
            // For sign-up the code is passed as the password argument of login with
            // LOGIN_TYPE_ACTIVATION. For reset it goes to resetPassword with the new password kept
            // from the reset form.
            if (smsType == SMS_TYPE_REGISTER)
                login(phoneNumber, binding.includeSms.otpView.getText().toString(), LOGIN_TYPE_ACTIVATION);
            else
                resetPassword(binding.includeSms.otpView.getText().toString(), phoneNumber, password);
        }
    }

    /**
     * Asks RevenueCat for the purchaser info. An active "Premium" entitlement first links the
     * purchase to this account and then checks the backend subscription; otherwise, or on error,
     * it goes straight to the backend check.
     */
    private void checkRCSubscript() {
        Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                // The entitlement is looked up twice; the null check guards the isActive call when
                // no "Premium" entry exists.
                if (purchaserInfo.getEntitlements().get("Premium") != null &&
                        purchaserInfo.getEntitlements().get("Premium").isActive()) {
                    // Sends the stored access token with a "Bearer " prefix, the user id taken
                    // from the token's subject claim, and RevenueCat's original app user id, with
                    // isPurchase set to true.
                    linkUser("Bearer " + PreferenceManager.getAccessToken(),
                            PreferenceManager.getUserId(), purchaserInfo.getOriginalAppUserId(), true);
                } else {
                    checkSubscript();
                }
            }

            // A RevenueCat error does not block login; the backend check still runs and closes the
            // fragment.
            @Override
            public void onError(PurchasesError purchasesError) {
                checkSubscript();
            }
        });
    }

    /**
     * Final step after login. It reads the subscription expiry from the backend, then refreshes
     * the activity's drawer and pops this fragment. It reaches those last two steps whether or not
     * the expiry parsed.
     */
    private void checkSubscript() {
        apiInterface.checkSubscription("Bearer " + PreferenceManager.getAccessToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The successful body is expected to be JSON with an "expire_date" string.
                    JSONObject jObjError = new JSONObject(response.body().string());
                    // CalendarUtility.convertUTCTime turns the date string into a Date, which is
                    // stored as epoch milliseconds together with the PURCHASED marker.
                    PreferenceManager.setPurchaseExpireDate(CalendarUtility.convertUTCTime(jObjError.getString("expire_date")).getTime());
                    PreferenceManager.setPurchaseToken(PreferenceType.PURCHASED.getString());
                } catch (JSONException | IOException | ParseException e) {
                    // JSON, read and date-parse errors are only printed; the drawer refresh and
                    // pop still follow.
                    e.printStackTrace();
                }
                ((BaseActivity) getActivity()).initDrawerList();
                FragmentManager.popBackStack();
            }

            // A network failure still refreshes the drawer and closes the fragment, leaving any
            // stored expiry unchanged.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                ((BaseActivity) getActivity()).initDrawerList();
                FragmentManager.popBackStack();
            }
        });
    }

    /**
     * Links the RevenueCat user to the backend account. A successful response continues to
     * checkSubscript, and a network failure closes the fragment directly.
     */
    private void linkUser(String token, String userId, String rcId, boolean isPurchase) {
        apiInterface.linkUser(token, userId, rcId, isPurchase).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any non-success status leaves the chain here, with neither checkSubscript nor
                // the fragment pop being reached.
                if (response.isSuccessful()) {
                    checkSubscript();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                ((BaseActivity) getActivity()).initDrawerList();
                FragmentManager.popBackStack();
            }
        });
    }

    /**
     * Fetches the country-code list, fills all four country-code fields from one shared adapter,
     * and only then shows the first panel. Any failure shows an error panel whose button repeats
     * this request.
     */
    private void getCountryCodes() {
        showLoading();
        apiInterface.getCountyCodes().enqueue(new Callback<List<CountryCode>>() {
            @Override
            public void onResponse(Call<List<CountryCode>> call, Response<List<CountryCode>> response) {
                List<CountryCode> countryCodeList = response.body();
                // A null or empty list is routed through onFailure with a null throwable, which
                // that method never reads.
                if (countryCodeList == null || countryCodeList.isEmpty()) {
                    onFailure(call, null);
                    return;
                }
                List<String> countryCodes = new ArrayList<>();
                for (int i = 0; i < countryCodeList.size(); i++)
                    countryCodes.add(countryCodeList.get(i).getCode());
                // One adapter serves all four fields, so the same code list appears on every form.
                ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.list_item_phone_code, countryCodes);
                binding.includeSingIn.spinnerCountryCode.setAdapter(adapter);
                binding.includeSingUp.spinnerCountryCode.setAdapter(adapter);
                binding.includeResetPassword.spinnerCountryCode.setAdapter(adapter);
                binding.includeChangePassword.spinnerCountryCode.setAdapter(adapter);
                // The first code in the server's list becomes the preselected value on every form.
                binding.includeSingIn.spinnerCountryCode.setText(countryCodes.get(0));
                binding.includeSingUp.spinnerCountryCode.setText(countryCodes.get(0));
                binding.includeResetPassword.spinnerCountryCode.setText(countryCodes.get(0));
                binding.includeChangePassword.spinnerCountryCode.setText(countryCodes.get(0));
                // Setting text on an auto-complete field can narrow the adapter to matches;
                // filtering with null restores the full list for the drop-down.
                adapter.getFilter().filter(null);
                // This is where the panel chosen by newInstance's viewType first becomes visible.
                if (viewType == VIEW_TYPE_CHANGE_PASSWORD)
                    showChangePassword();
                else
                    showSingIn();
            }

            // Also reached for an empty list, with the connection-error message and a retry button
            // that reloads the codes.
            @Override
            public void onFailure(Call<List<CountryCode>> call, Throwable t) {
                showError(getResources().getString(R.string.user_login_connection_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCountryCodes();
                    }
                });
            }
        });
    }

    /**
     * Loads the device-management page into the error panel's web view. When a finished page URL
     * contains "ContinueLogin", it logs in again with LOGIN_TYPE_DIRECTION using the code
     * parameter taken from the original uri.
     */
    private void initDeviceCountWebView(final String uri) {
        showLoading();
        // The loading view stays visible until onPageFinished calls hideLoading.
        binding.includeError.webViewDeviceCount.loadUrl(uri);
        binding.includeError.webViewDeviceCount.getSettings().setJavaScriptEnabled(true);
        WebViewClient webViewClient = new WebViewClient() {
            // onPageFinished can run for each page the view finishes, and each time it re-shows
            // the web view and checks the new URL.
            @Override
            public void onPageFinished(final WebView view, final String url) {
                hideLoading();
                binding.includeError.webViewDeviceCount.setVisibility(View.VISIBLE);
                binding.includeError.layoutError.setVisibility(View.GONE);
                // Takes the second "&"-separated piece of the uri and strips "code=". For example,
                // "...?a=1&code=ab%3D" becomes "ab%3D", which decodes to "ab=". A uri with no "&"
                // throws ArrayIndexOutOfBoundsException here.
                String param = uri.split("&")[1];
                param = param.replace("code=", "");
                if (url.contains("ContinueLogin")) {
                    try {
                        // Reuses phoneNumber stored by checkLogin, so this flow depends on the
                        // sign-in form having been submitted first.
                        login(phoneNumber, URLDecoder.decode(param, "UTF-8"), LOGIN_TYPE_DIRECTION);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The client is attached after loadUrl has already been called on the web view.
        binding.includeError.webViewDeviceCount.setWebViewClient(webViewClient);
    }

    /**
     * Hides every panel together by hiding their shared container, so the loading view is the only
     * thing on screen.
     */
    private void showLoading() {
        binding.loading.setVisibility(View.VISIBLE);
        binding.includedLayouts.setVisibility(View.GONE);
    }

    private void hideLoading() {
        binding.loading.setVisibility(View.GONE);
        binding.includedLayouts.setVisibility(View.VISIBLE);
    }

    /**
     * Each panel method hides the loading view and shows exactly one of the six included panels.
     */
    private void showSingIn() {
        hideLoading();
        binding.includeSingIn.root.setVisibility(View.VISIBLE);
        binding.includeSingUp.root.setVisibility(View.GONE);
        binding.includeResetPassword.root.setVisibility(View.GONE);
        binding.includeSms.root.setVisibility(View.GONE);
        binding.includeChangePassword.root.setVisibility(View.GONE);
        binding.includeError.root.setVisibility(View.GONE);
    }

    /**
     * Besides switching panels, this sets smsType so that a later SMS code completes the
     * registration.
     */
    private void showSingUp() {
        smsType = SMS_TYPE_REGISTER;
        hideLoading();
        binding.includeSingIn.root.setVisibility(View.GONE);
        binding.includeSingUp.root.setVisibility(View.VISIBLE);
        binding.includeResetPassword.root.setVisibility(View.GONE);
        binding.includeSms.root.setVisibility(View.GONE);
        binding.includeChangePassword.root.setVisibility(View.GONE);
        binding.includeError.root.setVisibility(View.GONE);
    }

    private void showResetPassword() {
        // Marks the SMS flow as a password reset; this is the only place smsType becomes
        // SMS_TYPE_RESET.
        smsType = SMS_TYPE_RESET;
        hideLoading();
        binding.includeSingIn.root.setVisibility(View.GONE);
        binding.includeSingUp.root.setVisibility(View.GONE);
        binding.includeResetPassword.root.setVisibility(View.VISIBLE);
        binding.includeSms.root.setVisibility(View.GONE);
        binding.includeChangePassword.root.setVisibility(View.GONE);
        binding.includeError.root.setVisibility(View.GONE);
    }

    /**
     * Shows the code entry panel and starts a fresh two-minute countdown. The panel is left again
     * on timeout through onBackPressed.
     */
    private void showSmsCode() {
        hideLoading();
        binding.includeSingIn.root.setVisibility(View.GONE);
        binding.includeSingUp.root.setVisibility(View.GONE);
        binding.includeResetPassword.root.setVisibility(View.GONE);
        binding.includeSms.root.setVisibility(View.VISIBLE);
        binding.includeChangePassword.root.setVisibility(View.GONE);
        binding.includeError.root.setVisibility(View.GONE);
        // Cleared so the previous countdown's value does not show before the first tick.
        binding.includeSms.textViewTime.setText("");

        // Without this cancel, an older timer could still reach onFinish and leave the panel
        // early.
        if (smsCodeCountDownTimer != null)
            smsCodeCountDownTimer.cancel();
        // Runs for 120000 ms with one-second ticks, and each tick displays the whole seconds
        // remaining.
        smsCodeCountDownTimer = new CountDownTimer(120000, 1000) {
            public void onTick(long millisUntilFinished) {
                binding.includeSms.textViewTime.setText(String.valueOf(millisUntilFinished / 1000));
            }

            // Acts only if the SMS panel is still visible, returning to sign-up or the reset form
            // according to smsType.
            public void onFinish() {
                if (binding.includeSms.root.getVisibility() == View.VISIBLE)
                    onBackPressed();
            }
        }.start();
    }

    /**
     * The only panel method that leaves smsType unchanged while showing a form; it is reached from
     * getCountryCodes and from change-password retries.
     */
    private void showChangePassword() {
        hideLoading();
        binding.includeSingIn.root.setVisibility(View.GONE);
        binding.includeSingUp.root.setVisibility(View.GONE);
        binding.includeResetPassword.root.setVisibility(View.GONE);
        binding.includeSms.root.setVisibility(View.GONE);
        binding.includeChangePassword.root.setVisibility(View.VISIBLE);
        binding.includeError.root.setVisibility(View.GONE);
    }

    /**
     * Shows the error panel in text mode with a "try again" button whose listener decides which
     * step the user returns to.
     */
    private void showError(String errorText, View.OnClickListener listener) {
        hideLoading();
        binding.includeSingIn.root.setVisibility(View.GONE);
        binding.includeSingUp.root.setVisibility(View.GONE);
        binding.includeResetPassword.root.setVisibility(View.GONE);
        binding.includeSms.root.setVisibility(View.GONE);
        binding.includeChangePassword.root.setVisibility(View.GONE);
        binding.includeError.root.setVisibility(View.VISIBLE);
        // Hides the device-count web view and shows the text layout, which resets the error panel
        // after the web view flow was used.
        binding.includeError.webViewDeviceCount.setVisibility(View.GONE);
        binding.includeError.layoutError.setVisibility(View.VISIBLE);
        binding.includeError.textViewError.setText(errorText);
        binding.includeError.buttonTryAgain.setText(getResources().getString(R.string.try_again));
        binding.includeError.buttonTryAgain.setOnClickListener(listener);
    }

    /**
     * Variant used for the device-limit case. It takes a custom button label and does not touch
     * the web view or text-layout visibility.
     */
    private void showError(String errorText, View.OnClickListener listener, String btnText) {
        hideLoading();
        binding.includeSingIn.root.setVisibility(View.GONE);
        binding.includeSingUp.root.setVisibility(View.GONE);
        binding.includeResetPassword.root.setVisibility(View.GONE);
        binding.includeSms.root.setVisibility(View.GONE);
        binding.includeChangePassword.root.setVisibility(View.GONE);
        binding.includeError.root.setVisibility(View.VISIBLE);
        binding.includeError.textViewError.setText(errorText);
        binding.includeError.buttonTryAgain.setText(btnText);
        binding.includeError.buttonTryAgain.setOnClickListener(listener);
    }

    /**
     * Does nothing while the loading view is visible, so a running request cannot be left halfway.
     * Sign-up and reset return to sign-in, the SMS panel returns to its form, and any other panel
     * closes the fragment.
     */
    public void onBackPressed() {
        if (binding.loading.getVisibility() == View.GONE) {
            if (binding.includeSingUp.root.getVisibility() == View.VISIBLE)
                showSingIn();
            else if (binding.includeResetPassword.root.getVisibility() == View.VISIBLE)
                showSingIn();
            else if (binding.includeSms.root.getVisibility() == View.VISIBLE) {
                // smsType remembers which form requested the code, so back from the SMS panel
                // reopens that form.
                if (smsType == SMS_TYPE_REGISTER)
                    showSingUp();
                else
                    showResetPassword();
            } else
                FragmentManager.popBackStack();
        }
    }
}
