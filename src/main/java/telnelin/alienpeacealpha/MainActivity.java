/*
 * A three-door tapping game. After a 3 s delay, a repeating timer fires every 600 ms. Each tick
 * clears all door states, reveals one random door as a reward (2) or a penalty (1), and redraws
 * the three buttons to match. Tapping a door reads that door's current state: 2 adds 11 and plays
 * the click, 1 subtracts 55 and plays the scream, and 0 changes nothing. The door-state fields are
 * shared between the timer callbacks, which write them, and the click handlers and dplay, which
 * read them.
 */
package telnelin.alienpeacealpha;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MainActivity extends AppCompatActivity {
    /**
     * Each door state is 0 (closed), 1 (penalty) or 2 (reward); test keeps the last p rolled in
     * setup.
     */
    private int doorState1, doorState2, doorState3, test;
    private ImageButton doorButton1, doorButton2, doorButton3;
    private TextView scoreText;
    /**
     * Only ever changes by +11 or -55, so it stays a multiple of 11 and score/11 is exact; three
     * hits then one penalty gives 33-55=-22, shown as -2.
     */
    private int score;
    private CountDownTimer timer;
    private CountDownTimer start;
    public MediaPlayer click, scream;
    private Random rand;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        doorButton1 = findViewById(R.id.i1);
        doorButton2 = findViewById(R.id.i2);
        doorButton3 = findViewById(R.id.i3);
        scoreText = findViewById(R.id.sc0re);
        scoreText.setText("Score ");

        click = MediaPlayer.create(this,R.raw.click);
        scream = MediaPlayer.create(this,R.raw.scream);

        // Main loop: every 600 ms one door is rerolled, and the 1,800,000 ms run restarts itself
        // in onFinish so the game only stops in onDestroy.
        timer = new CountDownTimer (1800000,600){
            @Override
            public void onTick(long millisUntilFinished){
                reset();
                setup();
                dplay();
            }
            @Override
            public void onFinish(){
                scoreText.setText("Finished");
                // Restarting here keeps the loop running until onDestroy cancels it; the
                // "Finished" text stays until the next tap rewrites the label.
                timer.start();
            }
        };

        // The 10000 ms interval is longer than the 3000 ms run, and onTick is empty, so this timer
        // only delays the main loop by 3 s.
        start = new CountDownTimer(3000,10000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                reset();
                timer.start();
            }
        };
        start.start();
        // Shown during the delay; all states are still 0 then, so taps only set the label to
        // "Score (0)".
        doorButton2.setImageResource(R.drawable.how2);
        score = 0;
        rand = new Random();
        doorButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doorState3 == 2){
                    click.start();
                    score += 11;
                }
                else if(doorState3 == 1){
                    scream.start();
                    score-=55;
                }
                scoreText.setText("Score ("+score/11+")");
            }
        });
        doorButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doorState2 == 2){
                    click.start();
                    score+=11;
                }
                else if(doorState2 == 1){
                    scream.start();
                    score-=55;
                }
                scoreText.setText("Score ("+score/11+")");
            }
        });
        doorButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(doorState1==2){
                        score+=11;
                        click.start();
                    }
                    else if(doorState1 == 1){
                        score-=55;
                        scream.start();
                    }
                    scoreText.setText("Score ("+score/11+")");
            }
        });
    }
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops further ticks from touching the views after the activity is
        // destroyed.
        start.cancel();
        timer.cancel();
        click.release();
        scream.release();
    }
    //setup state of doors
    public void setup(){
        // k picks the door (0 to 2); p below 4 means reward, so four of six rolls reward and two
        // penalize, e.g. k=1, p=5 sets doorState2=1.
        int k = rand.nextInt(3);
        int p = rand.nextInt(6);
        test = p;
        if(k == 0){
            if(p<4){
                doorState1=2;
            }
            else{
                doorState1=1;
            }
        }
        else if(k==1){
            if(p<4){
                doorState2=2;
            }
            else{
                doorState2=1;
            }
        }
        else if(k==2){
            if(p<4){
                doorState3=2;
            }
            else{
                doorState3=1;
            }
        }
    }
    //reset doorState values
    public void reset(){
        // Must run before setup on each tick, otherwise doors revealed earlier would stay open and
        // several could score at once.
        doorState1 = 0;
        doorState2 = 0;
        doorState3 = 0;
    }
    //set imageButton state
    public void dplay(){
        // Runs after setup, so each image matches the state the click handlers will read until the
        // next tick.
        if(doorState1 == 0){
            doorButton1.setImageResource(R.drawable.door);
        }
        else if(doorState1 == 1){
            doorButton1.setImageResource(R.drawable.drake);
        }
        else if(doorState1 == 2){
            doorButton1.setImageResource(R.drawable.ghost);
        }
        if(doorState2 == 0){
            doorButton2.setImageResource(R.drawable.door);
        }
        else if(doorState2 == 1){
            doorButton2.setImageResource(R.drawable.drake);
        }
        else if(doorState2 == 2){
            doorButton2.setImageResource(R.drawable.ghost);
        }
        if(doorState3 == 0){
            doorButton3.setImageResource(R.drawable.door);
        }
        else if(doorState3 == 1){
            doorButton3.setImageResource(R.drawable.drake);
        }
        else if(doorState3 == 2){
            doorButton3.setImageResource(R.drawable.ghost);
        }
    }

}
