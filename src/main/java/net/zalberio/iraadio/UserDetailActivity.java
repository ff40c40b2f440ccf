/*
 * Collects a signed-in user's profile details (name, gender, city, birthday, country and an
 * optional photo) and posts them as a multipart form. onCreate binds the five text fields through
 * updateColor, then wires pickers: a date dialog for the birthday, a country picker, a two-item
 * gender list and, after a storage permission check, an image chooser whose result lands in
 * filePath. save validates every field, builds a parameter map and hands it to MultiPostAsyncTask,
 * which uploads off the main thread and reports back through the MultiPostListenerDetail instance.
 * On a SUCCESS result code the entered values are copied into the shared user model in CommonCode
 * and the home screen opens.
 */
package net.zalberio.iraadio;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ybs.countrypicker.CountryPicker;
import com.ybs.countrypicker.CountryPickerListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalberio.iraadio.assets.BitmapHelper;
import net.zalberio.iraadio.assets.MultipartUtility;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.common.CommonKeys;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.signin.AlertHelper;

import org.json.JSONObject;

public class UserDetailActivity extends AppCompatActivity {

    /**
     * Content Uri of the photo chosen in the image picker. It stays null until onActivityResult
     * gets a valid pick, and save adds an image part only when it is set.
     */
    private Uri filePath = null;

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the chooser's result.
     */
    private final int PICK_IMAGE_REQUEST = 14;

    /**
     * Assigned in updateColor, not here. Each stays null until that method reaches its lookup.
     */
    EditText etName, etGender, etCity, etbday, etCountry;
    /**
     * Holds the selected birthday. It starts at the current time, so the date dialog opens on
     * today until a date is picked, and later openings start at the last pick.
     */
    final Calendar myCalendar = Calendar.getInstance();
    Button btnSave;
    ImageView imvUserProfile;

    /**
     * Non-null only while the loading dialog is shown. startProgressDialog and closeProgressDialog
     * use that null check to avoid stacking or double dismissing.
     */
    AlertHelper progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets may rotate freely; other devices are locked to portrait.
        if (Desing.isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.user_detail_layout);
        setTitle("User Details");
        // Must run before the name prefill below, because it is what assigns etName and the other
        // field references.
        updateColor();

        // Prefills only the name from the shared user model; the other fields start empty.
        if(CommonCode.getInstance().mainUserDataModel!=null && CommonCode.getInstance().mainUserDataModel.name != null){
            etName.setText(CommonCode.getInstance().mainUserDataModel.name);
        }
        btnSave = findViewById(R.id.btnSave);
        imvUserProfile = findViewById(R.id.imvUserProfile);

        imvUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionWriteExternal();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // The picker's month is zero-based and is stored as is in the Calendar, which uses the
        // same numbering. updateLabel turns it into a display string.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        // The birthday, country and gender fields are made non-focusable in updateColor, so a tap
        // opens a picker instead of the keyboard, and their text can only come from these dialogs.
        etbday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(UserDetailActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        etCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CountryPicker picker = CountryPicker.newInstance("Select Country");
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        picker.dismiss();
                        // Only the country name is kept; the code, dial code and flag resource are
                        // ignored.
                        etCountry.setText(name);
                    }
                });
                picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });

        etGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserDetailActivity.this);
                // Selection writes the tapped label straight into the field. The dialog has no
                // default item, so the field stays empty until one is chosen, which validate then
                // reports.
                final CharSequence[] items = {"Male", "Female"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        etGender.setText(items[item]);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Finds the five custom field layouts, pulls the shared editTextCustom view out of each into
     * the activity's fields, sets hints and icons, and colors the hints from the app
     * configuration. Everything is inside one try, so a failure partway is only printed, and
     * fields assigned before the failure keep their values.
     */
    private void updateColor(){
        try {
            View lyCustomName = (View) findViewById(R.id.lyCustomName);
            View lyCustomGender = (View) findViewById(R.id.lyCustomGender);
            View lyCustomCity = (View) findViewById(R.id.lyCustomCity);
            View lyCustomCountry = (View) findViewById(R.id.lyCustomCountry);
            View lyCustomBirthday = (View) findViewById(R.id.lyCustomBirthday);

            etName = lyCustomName.findViewById(R.id.editTextCustom);
            etGender = lyCustomGender.findViewById(R.id.editTextCustom);
            etCity = lyCustomCity.findViewById(R.id.editTextCustom);
            etCountry = lyCustomCountry.findViewById(R.id.editTextCustom);
            etbday = lyCustomBirthday.findViewById(R.id.editTextCustom);

            etName.setHint(R.string.name);
            etGender.setHint(R.string.gender);
            etCity.setHint(R.string.city);
            etCountry.setHint(R.string.country);
            etbday.setHint(R.string.bday);

            etGender.setFocusable(false);
            etCountry.setFocusable(false);
            etbday.setFocusable(false);

            ImageView imvRightFieldName = lyCustomName.findViewById(R.id.imvRightField);
            ImageView imvLeftFieldName = lyCustomName.findViewById(R.id.imvLeftField);
            imvRightFieldName.setVisibility(View.INVISIBLE);
            imvLeftFieldName.setImageResource(R.drawable.ic_fields_user);

            ImageView imvRightFieldGender = lyCustomGender.findViewById(R.id.imvRightField);
            ImageView imvLeftFieldGender = lyCustomGender.findViewById(R.id.imvLeftField);
            imvRightFieldGender.setVisibility(View.INVISIBLE);
            imvLeftFieldGender.setImageResource(R.drawable.ic_fields_user);

            ImageView imvRightFieldCity = lyCustomCity.findViewById(R.id.imvRightField);
            ImageView imvLeftFieldCity = lyCustomCity.findViewById(R.id.imvLeftField);
            imvLeftFieldCity.setImageResource(R.drawable.ic_fields_user);
            imvRightFieldCity.setVisibility(View.INVISIBLE);


            ImageView imvRightFieldCountry = lyCustomCountry.findViewById(R.id.imvRightField);
            ImageView imvLeftFieldCountry = lyCustomCountry.findViewById(R.id.imvLeftField);
            imvRightFieldCountry.setVisibility(View.INVISIBLE);
            imvLeftFieldCountry.setImageResource(R.drawable.ic_fields_user);

            ImageView imvRightFieldBirthday = lyCustomBirthday.findViewById(R.id.imvRightField);
            ImageView imvLeftFieldBirthday = lyCustomBirthday.findViewById(R.id.imvLeftField);
            imvRightFieldBirthday.setVisibility(View.INVISIBLE);
            imvLeftFieldBirthday.setImageResource(R.drawable.ic_fields_user);

            // The configured value is stored without a leading hash, so one is prepended.
            // Color.parseColor throws IllegalArgumentException on a malformed value, which the
            // catch below swallows, leaving the default hint color.
            int color = Color.parseColor("#" + CommonCode.getInstance().appConfiguration.textPlaceholder);

            etName.setHintTextColor(color);
            etGender.setHintTextColor(color);
            etCity.setHintTextColor(color);
            etCountry.setHintTextColor(color);
            etbday.setHintTextColor(color);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Formats with Locale.US so the digits and their order stay the same whatever the device
     * locale. A picked month index of 2 and day 5 appear as 03/05 followed by the year.
     */
    private void updateLabel() {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        etbday.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Reads all five fields only after validate passes, so every value sent is non-empty.
     */
    private void save() {
        if (validate() == false) {

        } else {
            String country = etCountry.getText().toString();
            String birthday = etbday.getText().toString();
            String city = etCity.getText().toString();
            String gender = etGender.getText().toString();
            String name = etName.getText().toString();

            Map<String, String> params = new HashMap<>();

            // Set only when the shared model carries a user id; without one nothing is posted.
            boolean isUserIdNotFile = false;

            if(CommonCode.getInstance().mainUserDataModel!=null && CommonCode.getInstance().mainUserDataModel.userID!=null) {
                params.put("app_user_id", CommonCode.getInstance().mainUserDataModel.userID);
                isUserIdNotFile = true;
            }

            // no signed-in user id available: there is no account to save the details under
            if (!isUserIdNotFile) {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }

            params.put("country", country);
            params.put("name", name);
            params.put("gender", gender);
            params.put("birthday", birthday);
            params.put("city", city);

            // The picked Uri is turned into a filesystem path here, and doInBackground later opens
            // that path as a File for the upload.
            if(filePath != null){
                File file = new File(BitmapHelper.getRealPathFromURI(this,filePath));
                params.put("image_upload", file.getPath());
            }
            // Posting runs on an AsyncTask; the listener shows and hides the progress dialog
            // around it.
            new MultiPostAsyncTask(mMultiPostListenerDetail).execute(params);
        }
    }

    /**
     * Checks fields in the fixed order name, gender, city, birthday, country and stops at the
     * first empty one, so only one toast is shown per tap. For example, with name and city both
     * empty, the message is about the name. Empty means zero length, so text made only of spaces
     * passes.
     */
    public boolean validate() {

        String message = null;

        boolean validate = false;
        String country = etCountry.getText().toString();
        String birthday = etbday.getText().toString();
        String city = etCity.getText().toString();
        String gender = etGender.getText().toString();
        String name = etName.getText().toString();

        if (name.isEmpty()) {
            message = "Name is missing";
        } else if (gender.isEmpty()) {
            message = "Gender is missing";
        } else if (city.isEmpty()) {
            message = "City is missing";
        } else if (birthday.isEmpty()) {
            message = "Birthday is missing";
        } else if (country.isEmpty()) {
            message = "Country is missing";
        }

        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            validate = true;
        }

        return validate;
    }

    /**
     * Uses ACTION_GET_CONTENT wrapped in a chooser so any app that can supply an image may answer.
     * The result comes back to onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    /**
     * Runtime permissions apply only above API 22. Below that the permission is granted at install
     * and the picker opens directly. When a request is needed, opening the picker is deferred to
     * onRequestPermissionsResult.
     */
    private void checkPermissionWriteExternal() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean hasPermissionWriteExternal = (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermissionWriteExternal) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonKeys.REQUEST_WRITE_STORAGE);
            } else {
                openImagePicker();
            }
        } else {
            openImagePicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks each requested permission together with the result at the same index. A denial of
        // write storage is asked again whenever the system still offers a rationale; once the user
        // refuses permanently, nothing happens. A grant opens the picker only if the request code
        // matches the one checkPermissionWriteExternal uses.
        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (showRationale) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonKeys.REQUEST_WRITE_STORAGE);
                        }
                    }
                } else {
                    if (grantResults.length > 0 && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        if (requestCode == CommonKeys.REQUEST_WRITE_STORAGE) {
                            openImagePicker();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four checks are needed: another request code, a cancelled chooser or a missing Uri
        // leaves filePath unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                // Decodes the full image only for the preview. If decoding fails, the Uri is still
                // kept in filePath and will be uploaded.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                imvUserProfile.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bridges the background post to the UI: it shows the loading dialog before the request and
     * parses the reply afterwards.
     */
    private MultiPostListenerDetail mMultiPostListenerDetail = new MultiPostListenerDetail() {
        @Override
        public void onPreExecute() {
            UserDetailActivity.this.startProgressDialog();
        }

        @Override
        public void onPostExecute(String response) {
            UserDetailActivity.this.closeProgressDialog();
            JSONObject json;
            try {
                // Two cases make this throw: a null response, which is returned when the post hits
                // an IOException, and text that is not JSON. Both end in the generic error toast.
                json = new JSONObject(response);

                // Both keys are required. If either is missing, getString throws and the same
                // fallback toast applies.
                String result_code = json.getString("result_code");
                String result_msg = json.getString("result_msg");

                if ("SUCCESS".equalsIgnoreCase(result_code)) {
                    Toast.makeText(UserDetailActivity.this, result_msg, Toast.LENGTH_SHORT).show();
                    // Only a SUCCESS code, compared ignoring case, updates the shared model and
                    // leaves the screen; any other code just shows the server's message.
                    updateDataAndMove();
                } else {
                    Toast.makeText(UserDetailActivity.this, result_msg, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(UserDetailActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }

            // The dialog was already closed at the top of this method, so this call finds the
            // field null and does nothing.
            UserDetailActivity.this.closeProgressDialog();
        }
    };


    /**
     * Runs the multipart upload off the main thread. onPreExecute and onPostExecute run on the UI
     * thread and forward to the listener, so the listener may touch views.
     */
    private class MultiPostAsyncTask extends AsyncTask<Map<String, String>, Integer, String> {

        MultiPostListenerDetail multiPostListener;

        public MultiPostAsyncTask(MultiPostListenerDetail listener) {
            this.multiPostListener = listener;
        }

        protected void onPreExecute() {
            super.onPreExecute();

            multiPostListener.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, String>... map) {
            try {
                // Only the first map is used; save always passes exactly one.
                Map<String, String> params = map[0];
                MultipartUtility multipart = new MultipartUtility("https://radio-backend.example/account/process_app_user_detail.php", "UTF-8");

                // Form field names match the map keys except one: the map's birthday value is sent
                // as birthdate. user_id comes from a string resource, not from the map.
                multipart.addFormField("app_user_id", params.get("app_user_id"));
                multipart.addFormField("user_id", getString(R.string.username));
                multipart.addFormField("country", params.get("country"));
                multipart.addFormField("name", params.get("name"));
                multipart.addFormField("gender", params.get("gender"));
                multipart.addFormField("birthdate", params.get("birthday"));
                multipart.addFormField("city", params.get("city"));

                // The key is present only when save resolved a picked image, so the file part is
                // optional.
                if (params.containsKey("image_upload")) {
                    multipart.addFilePart("image_upload", new File(params.get("image_upload")));
                }

                // The string returned here becomes the task result handed to onPostExecute.
                String response = multipart.finish();
                return response;

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any IOException yields null, which onPostExecute passes on unchanged.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            multiPostListener.onPostExecute(result);
        }

    }

    /**
     * Callback pair used by MultiPostAsyncTask; both methods are called on the UI thread.
     */
    public interface MultiPostListenerDetail {
        void onPreExecute();

        void onPostExecute(String resp);
    }

    /**
     * Builds the dialog only if none is showing, and makes it non-cancelable so it stays until
     * closeProgressDialog runs.
     */
    void startProgressDialog() {

        if (progressDialog == null) {
            progressDialog = new AlertHelper(this, 5);
            progressDialog.getProgressHelper().setBarColor(CommonCode.getColor(R.color.color_l2mr, this));
            progressDialog.setTitleText(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Relies on mainUserDataModel being non-null, which save already required before posting.
     * Copies the same field values that were just sent into the shared model, then opens the home
     * screen.
     */
    private void updateDataAndMove() {
        String country = etCountry.getText().toString();
        String birthday = etbday.getText().toString();
        String city = etCity.getText().toString();
        String gender = etGender.getText().toString();
        String name = etName.getText().toString();

        CommonCode.getInstance().mainUserDataModel.city=city;
        CommonCode.getInstance().mainUserDataModel.country=country;
        CommonCode.getInstance().mainUserDataModel.gender=gender;
        CommonCode.getInstance().mainUserDataModel.name=name;
        CommonCode.getInstance().mainUserDataModel.birthDate=birthday;

        CommonCode.getInstance().openHomeScreen(this);
    }
}
