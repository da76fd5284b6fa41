package rensalor.com.smartmirror;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import utils.AppSession;

// The subscription screen; its status is the payment status the app's server last answered
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        TextView txt_payment_status = (TextView) findViewById(R.id.txt_payment_status);
        txt_payment_status.setText(new AppSession(this).getPaymentStatus().equals("1")
                ? "Your subscription is paid." : "Your subscription is not paid.");
    }
}
