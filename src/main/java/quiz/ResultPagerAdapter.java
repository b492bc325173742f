/*
 * Builds one ViewPager page per ErrorEntry item, so previously missed questions can be answered
 * again, reusing the quiz_screen layout with its action button hidden. Each page shows the
 * question, an optional image and up to five options from the lookup tables. A tap goes to
 * applyAnswer, which marks the options, disables the group and appends an AnswerEntry to
 * Yalnyslar.markedRecords. A right answer also deletes the stored error for that question through
 * QuizDatabase. Unlike the quiz adapter, there is no results page and no replay of earlier picks.
 */
package quiz;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.AnswerEntry;
import app.db.ErrorEntry;
import app.db.QuizDatabase;
import app.lookup.AnswerTexts;
import app.lookup.LookupTables;
import app.lookup.TrafficRuleTexts;

import com.gardevan.R;
import com.gardevan.Yalnyslar;

import java.util.List;

public class ResultPagerAdapter extends PagerAdapter {

    List items;
    ViewPager pager;

    private Context    context;
    /**
     * The tints pick colours by enabled state. applyAnswer disables every option, so colorSix with
     * the tick or colorSeven with the cross is what shows after a pick.
     */
    private ColorStateList selectedTint;
    private ColorStateList normalTint;
    private String language;

    private QuizDatabase dbHelper;

    /**
     * Five option slots; slot i matches column (q-1)*5+i of the phrase tables and option number
     * i+1.
     */
    private int radioIds[]={R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4, R.id.radioBtn5};
    private int textIds[]={R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};

    public ResultPagerAdapter(Context context, List items, ViewPager pager,
                                String language) {
        this.context=context;
        this.items=items;
        this.pager = pager;
        this.language=language;
        dbHelper = new QuizDatabase(context);

        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[] {  android.R.attr.state_enabled }  // enabled
        };

        int[] colorstate = new int[] {
                context.getResources().getColor(R.color.colorSix),// disabled
                context.getResources().getColor(R.color.colorNine) // enabled
        };

        selectedTint = new ColorStateList(states, colorstate);


        int[] colorstateN = new int[] {
                context.getResources().getColor(R.color.colorSeven),// disabled
                context.getResources().getColor(R.color.colorNine) // enabled
        };

        normalTint = new ColorStateList(states, colorstateN);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        // The cast requires the root view of quiz_screen to be a LinearLayout.
        LinearLayout view = (LinearLayout) object;
        container.removeView(view);
    }

    @Override
    public int getCount() {
        // Exactly one page per item, with no extra results page.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View page = inflater.inflate(R.layout.quiz_screen, container, false);

        ImageView bilet=page.findViewById(R.id.bilet);
        TextView questionText=page.findViewById(R.id.question);

        Button actionButton=page.findViewById(R.id.showResult);
        // The layout's action button is hidden because this pager has no results page to jump to.
        actionButton.setVisibility(View.GONE);

        // ErrorEntry ticket and question are 1-based; subtracting 1 indexes the lookup tables.
        int ticket=((ErrorEntry)items.get(position)).getTicket()-1;
        int question=((ErrorEntry)items.get(position)).getQuestion()-1;

        int currentResourceId=LookupTables.resourceIds[ticket][question];

        // A value of -1 means this question has no picture.
        if (currentResourceId==-1){
            bilet.setVisibility(View.GONE);
        }
        else {
            bilet.setImageResource(currentResourceId);
        }
        // Only "ru" picks the Ru and AnswerTexts tables.
        questionText.setText(language.equals("ru")?LookupTables.questionsRu[ticket][question] :
                LookupTables.questions[ticket][question]);

        //Button
        for(int i=0; i<radioIds.length; i++){
            final int index=i;
            final AppCompatRadioButton radioButton=page.findViewById(radioIds[i]);
            // Option i of question q is at (q-1)*5+i, so question 2 with i=4 gives 9. A "-1" in
            // TrafficRuleTexts hides the option whatever the language.
            if(TrafficRuleTexts.phrases[ticket][(((ErrorEntry)items.get(position)).getQuestion()-1)*5+i]
                    .equals("-1")){
                radioButton.setVisibility(View.GONE);
            }
            else {
                radioButton.setText(language.equals("ru")?AnswerTexts.phrases[ticket]
                        [(((ErrorEntry)items.get(position)).getQuestion()-1)*5+i]:TrafficRuleTexts.phrases[ticket]
                        [(((ErrorEntry)items.get(position)).getQuestion()-1)*5+i]);
            }

            // Nothing here redraws an earlier pick, so a page the ViewPager re-creates shows its
            // options unanswered. After a pick all options are disabled, so each inflated page
            // takes one tap.
            radioButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    applyAnswer(radioButton, position, index, page);
                }
            });

            // Fades the background to colorTouch over 1000 ms on press, and back to transparent on
            // release or any other action. Returning false lets the click still reach the button.
            radioButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ValueAnimator colorAnimation;
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        int colorFrom = v.getResources().getColor(android.R.color.transparent);
                        int colorTo = v.getResources().getColor(R.color.colorTouch);
                        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                        colorAnimation.setDuration(1000); // milliseconds
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                            }

                        });
                    } else if(event.getAction() == MotionEvent.ACTION_UP){
                        int colorFrom = v.getResources().getColor(R.color.colorTouch);
                        int colorTo = v.getResources().getColor(android.R.color.transparent);
                        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                        colorAnimation.setDuration(1000); // milliseconds
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                            }

                        });
                    } else {
                        int colorFrom = v.getResources().getColor(R.color.colorTouch);
                        int colorTo = v.getResources().getColor(android.R.color.transparent);
                        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                        colorAnimation.setDuration(1000); // milliseconds
                        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                radioButton.setBackgroundColor((int) animator.getAnimatedValue());
                            }

                        });
                    }
                    colorAnimation.start();
                    return false;
                }
            });

        }
        container.addView(page);
        return page;
    }

    /**
     * digitRows gives the 1-based right option, which is compared with index+1. A right pick gets
     * the tick and the yes text, removes the stored error and appends an entry built with 1. A
     * wrong pick gets the cross and the no text, flags the right option with the tick and the
     * botmal text, and appends an entry built with 0, leaving the stored error in place. Every
     * call appends to Yalnyslar.markedRecords.
     */
    private void applyAnswer(AppCompatRadioButton radioButton, int position, int index, View page) {
        RadioGroup radioGroup = page.findViewById(R.id.radioGroup);
        TextView textView = page.findViewById(textIds[index]);

        int ticket=((ErrorEntry)items.get(position)).getTicket()-1;
        int userTicket=((ErrorEntry)items.get(position)).getTicket();
        int question=((ErrorEntry)items.get(position)).getQuestion()-1;
        int userQuestion=((ErrorEntry)items.get(position)).getQuestion();

        for (int j = 0; j < radioGroup.getChildCount(); j++) {
            if(j==index){
                // Example: a digitRows value of 4 with index 3 gives 4 == 4, so the right branch
                // runs; index 0 gives 1, so the wrong branch marks radioIds[3].
                if(LookupTables.digitRows[ticket][question]==(index+1)){
                    radioButton.setButtonDrawable(R.drawable.ic_baseline_done_24);
                    radioButton.setSupportButtonTintList(selectedTint);

                    textView.setText(R.string.yes);
                    textView.setVisibility(View.VISIBLE);

                    // Removes the stored error for this ticket and question; the items list of
                    // this adapter is not changed.
                    dbHelper.deleteErrorForQuestion(userTicket, userQuestion);

                    AnswerEntry answer=new AnswerEntry(-1,userTicket,
                            userQuestion,1,index+1, null);
                    Yalnyslar.markedRecords.add(answer);
                }
                else {
                    radioButton.setButtonDrawable(R.drawable.ic_baseline_not_interested_24);
                    radioButton.setSupportButtonTintList(normalTint);

                    textView.setText(R.string.no);
                    textView.setVisibility(View.VISIBLE);

                    AppCompatRadioButton rightButton=page.findViewById(radioIds
                            [LookupTables.digitRows[ticket][question]-1]);
                    TextView rightText=page.findViewById(textIds
                            [LookupTables.digitRows[ticket][question]-1]);

                    rightText.setText(R.string.botmal);
                    rightText.setVisibility(View.VISIBLE);

                    rightButton.setButtonDrawable(R.drawable.ic_baseline_done_24);
                    rightButton.setSupportButtonTintList(selectedTint);

                    AnswerEntry answer=new AnswerEntry(-1,userTicket,
                            userQuestion,0,index+1, null);
                    Yalnyslar.markedRecords.add(answer);
                }
            }
            // Every child is disabled whatever the index, locking the question after one pick.
            radioGroup.getChildAt(j).setEnabled(false);
        }
    }
}
