/*
 * Shows a spinner of operator names and, below it, the codes of the chosen operator. Names in
 * ussd_operators and resource ids in ussd_codes are matched by index. Each selection looks up the
 * string array at the same position and binds a new SupportAdapter to the list. The TypedArray is
 * held for the screen's life and recycled in onDestroy.
 */
package truecaller.currentlocation.numbertracker.AppContent.ussdcode;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import truecaller.currentlocation.numbertracker.AppContent.SupportAdapter;
import truecaller.currentlocation.numbertracker.R;

/**
 * Lets the user choose a mobile operator and lists its USSD codes through SupportAdapter. Each
 * operator's string array holds its six codes in the order of SupportAdapter.titles.
 */
public class UssdcodeActivity extends AppCompatActivity {

    ImageView backButton;
    Spinner operatorSpinner;
    RecyclerView codesList;
    /** Operator i's codes are the string array at index i, in the order of ussd_operators. */
    TypedArray operatorCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ussdcode);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        codesList = findViewById(R.id.rv_codes);
        // A grid of one column, so the codes form a single vertical list.
        codesList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        operatorCodes = getResources().obtainTypedArray(R.array.ussd_codes);

        operatorSpinner = findViewById(R.id.sp_operator);
        operatorSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.ussd_operators)));
        // The spinner reports its first selection too, so the first operator's codes show at once.
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing operator 2 loads the string array whose id sits at index 2 of
                // ussd_codes; each choice replaces the previous adapter.
                codesList.setAdapter(new SupportAdapter(UssdcodeActivity.this,
                        getResources().getStringArray(operatorCodes.getResourceId(position, 0))));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the exit1 and exit2 animations apply to this
        // screen's closing.
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Returns the TypedArray to the system; it must not be read after this.
        operatorCodes.recycle();
    }
}
