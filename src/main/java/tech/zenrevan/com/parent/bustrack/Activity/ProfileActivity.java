/*
 * Reads the stored token and the intent's student id, asks the profile endpoint once from
 * onCreate, and fills five text views from the reply. The reply lists all of the parent's
 * students; only the one whose id equals the intent's fills the student name and class, while the
 * parent's name, email and phone come from the reply's top level. A progress dialog covers the
 * wait and is closed on every outcome.
 */
package tech.zenrevan.com.parent.bustrack.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.zenrevan.com.parent.bustrack.R;
import tech.zenrevan.com.parent.bustrack.bean.ProfileDetails;
import tech.zenrevan.com.parent.bustrack.retrofit.APIInterface;
import tech.zenrevan.com.parent.bustrack.retrofit.ApiClient;

/**
 * Shows the student whose "student_id" came in, and the parent, from v1/profile.
 */
public class ProfileActivity extends Activity {

    TextView studentnametv, classnametv, parentnametv, parentemailtv, parentphonetv;
    String auth_token_shared, student_id;
    APIInterface apiInterface;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setTitle("Profile");
        // Same file and key the map screen writes; the token is null when nothing is stored there.
        sharedPreferences = getSharedPreferences(MapsActivity.PREF_NAME, MODE_PRIVATE);
        auth_token_shared = sharedPreferences.getString(MapsActivity.access_token, null);
        // Null without the extra; equals then never matches and the student views stay empty.
        student_id = getIntent().getStringExtra("student_id");
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        studentnametv = findViewById(R.id.profilestudenttvid);
        classnametv = findViewById(R.id.profileclasstvid);
        parentnametv = findViewById(R.id.parentnametvid);
        parentemailtv = findViewById(R.id.parentemailtvid);
        parentphonetv = findViewById(R.id.parentphonetvid);
        getprofiledetails();
    }

    private void getprofiledetails() {
        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Getting Data...");
        progressDialog.show();
        // The token goes out as the X-AUTH-TOKEN header, as the tests record; the second argument
        // is passed as null.
        apiInterface.getProfiledetails(auth_token_shared, null).enqueue(new Callback<ProfileDetails>() {
            @Override
            public void onResponse(Call<ProfileDetails> call, Response<ProfileDetails> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    ProfileDetails.Message message = response.body().getMessage();
                    // There is no break, so every student is checked and with duplicate ids the
                    // last match wins; wanting S101 from S100 and S101 shows the second row, e.g.
                    // Asha, 5 A.
                    for (ProfileDetails.Student student : message.getStudents()) {
                        if (student.getStudentId().equals(student_id)) {
                            studentnametv.setText(student.getStudentName());
                            classnametv.setText(student.getClassName());
                        }
                    }
                    parentnametv.setText(message.getName());
                    parentemailtv.setText(message.getEmail());
                    parentphonetv.setText(message.getPhone());
                } else {
                    try {
                        // An error body that is not JSON or has no message key throws here and is
                        // swallowed, so no toast appears.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(ProfileActivity.this, jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileDetails> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown.
                progressDialog.dismiss();
            }
        });
    }
}
