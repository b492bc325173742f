/*
 * Drives one quiz ticket in a ViewPager: positions 0 to 9 are question pages and position 10 is a
 * result page. Each question page takes its image, question text and up to five options from
 * lookup tables indexed by ticket and position, replays stored answers without saving them, and
 * sends taps to applyAnswer. applyAnswer marks the choice, locks the options, saves new answers to
 * QuizDatabase and asks Sorag to reload its results. answerStates and answeredCount are shared
 * across pages: after the last question the pager jumps to the first unanswered one, and once all
 * ten are answered the result views are filled. The result page has a button that restarts the
 * activity on the next ticket.
 */
package quiz;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.AnswerEntry;
import app.db.QuizDatabase;
import app.lookup.AnswerTexts;
import app.lookup.LookupTables;
import app.lookup.TrafficRuleTexts;

import com.gardevan.R;
import com.gardevan.Sorag;

import java.util.ArrayList;
import java.util.List;

public class TicketPagerAdapter extends PagerAdapter {
    private Context context;
    ViewPager viewPager;
    private int ticketNumber;
    /**
     * Counts distinct questions answered so far; reaching 10 triggers the result display in
     * applyAnswer.
     */
    private int answeredCount = 0;
    /**
     * Holds ten entries, one per question position. Each is 0 while that question is unanswered
     * and 1 once applyAnswer has marked it, so indexOf(0) finds the next question to send the user
     * to.
     */
    private List answerStates = new ArrayList();
    /**
     * These four result views and the two scroll views below are reassigned on every
     * instantiateItem call, so they point to whichever page was built most recently, and ViewPager
     * also builds neighbouring pages that are off screen.
     */
    private TextView totalCountView;
    private TextView correctCountView;
    private TextView wrongCountView;
    private TextView resultTitleView;
    private QuizDatabase answerStore;
    /**
     * Stored answer entries for this ticket. They are replayed onto question pages with newAnswer
     * -1, so they show but are not saved again.
     */
    private List answers;
    private String language;
    private ColorStateList correctTint;
    private ColorStateList wrongTint;
    private NestedScrollView questionScroll;
    private NestedScrollView resultScroll;
    /**
     * Five option slots per question; index i means the same option in both arrays, and option i
     * matches a stored answer value of i+1.
     */
    private int[] radioIds = {R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4, R.id.radioBtn5};
    private int[] textIds = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};

    public TicketPagerAdapter(Context context, int ticketNumber, ViewPager viewPager, String language, List answers) {
        this.context = context;
        this.ticketNumber = ticketNumber;
        this.viewPager = viewPager;
        this.language = language;
        this.answers = answers;

        Button[] buttons = new Button[11];
        // The loop runs ten times, once per question, so answerStates starts as ten zeros for
        // positions 0 to 9.
        for(int i = 1; i <= 10; i++) {
            String btnId = "sorag"+i;
            int resID = context.getResources().getIdentifier(btnId, "id", "com.gardevan");
            buttons[i] = viewPager.getRootView().findViewById(resID);
            answerStates.add(0);
        }

        answerStore = new QuizDatabase(this.context);

        // Options are disabled right after any answer, so a marked option shows the disabled
        // colour (green1 here, red in wrongTint). White is only the enabled look.
        correctTint = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                        context.getResources().getColor(R.color.green1), //disabled
                        context.getResources().getColor(R.color.white)  //enabled
                }
        );

        wrongTint = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                        context.getResources().getColor(R.color.red), //disabled
                        context.getResources().getColor(R.color.white)  //enabled
                }
        );

    }

    /**
     * Marks option checkedId (0-based) of question position as right or wrong against
     * LookupTables.digitRows, whose values are 1-based, then disables every option in the group.
     * newAnswer 1 comes from a tap and saves the result; -1 comes from replaying a stored answer
     * and saves nothing. Example: digitRows gives 2 and the user taps the third option (checkedId
     * 2); 2 != 3, so that option turns red and option index 1 is labelled as the true answer.
     */
    private void applyAnswer(AppCompatRadioButton button, int position, int checkedId, View itemView, int newAnswer) {
        RadioGroup rg = itemView.findViewById(R.id.answerLL);
        TextView textView = itemView.findViewById(textIds[checkedId]);
        for(int i = 0; i < rg.getChildCount(); i++) {
            // The 1-based number of the right option, which is the same on every pass of the loop.
            int answer = LookupTables.digitRows[ticketNumber - 1][position];
            if(i == checkedId) {
                if(answer == checkedId+1) {
                    button.setButtonDrawable(R.drawable.ic_correct_default);
                    button.setSupportButtonTintList(correctTint);
                    textView.setText(R.string.correct);
                    textView.setVisibility(View.VISIBLE);
                    // answeredCount counts each question once, so a rebuilt page that replays its
                    // stored answer adds nothing; the 10-answer check below relies on it.
                    if (answerStates.get(position).equals(0)) answeredCount++;
                    answerStates.set(position, 1);
                    if(newAnswer == 1) {
                        // Stores isCorrect 1 and the 1-based choice checkedId+1, which is the
                        // value a later replay matches against i+1.
                        answerStore.saveAnswer(ticketNumber, position + 1, 1, checkedId+1);
                        Sorag.loadResults();
                    }
                } else {
                    button.setButtonDrawable(R.drawable.ic_incorrect_default);
                    button.setSupportButtonTintList(wrongTint);
                    textView.setText(R.string.wrong);
                    textView.setVisibility(View.VISIBLE);
                    if (answerStates.get(position).equals(0)) answeredCount++;
                    answerStates.set(position, 1);
                    //Show correct answer
                    AppCompatRadioButton correctButton = itemView.findViewById(radioIds[answer - 1]);
                    TextView correctTextView = itemView.findViewById(textIds[answer - 1]);
                    correctTextView.setText(R.string.trueanswer);
                    correctTextView.setVisibility(View.VISIBLE);
                    correctButton.setButtonDrawable(R.drawable.ic_correct_default);
                    correctButton.setSupportButtonTintList(correctTint);
                    if(newAnswer == 1) {
                        // A wrong answer is also recorded as a mistake; the correct branch only
                        // saves the answer.
                        answerStore.saveError(ticketNumber, position + 1);
                        answerStore.saveAnswer(ticketNumber, position + 1, 0, checkedId+1);
                        Sorag.loadResults();
                    }
                }
            }
            // Disabling every option locks the question so that a second tap cannot change or
            // re-save the answer. It also switches both tint lists to their disabled colours.
            rg.getChildAt(i).setEnabled(false);
        }
        // While fewer than ten questions are answered, at least one answerStates entry is still 0,
        // so indexOf never returns -1. Only an answer on the last question (position 9) causes the
        // jump; for example, if positions 2 and 6 were skipped, the pager moves to position 2.
        if(answeredCount < 10) {
            if(position == 9) {
                int nextPage = answerStates.indexOf(0);
                viewPager.setCurrentItem(nextPage);
            }
        } else {
            // All ten questions are answered, so the pager is moved toward the result page and the
            // result views currently held in the fields are filled.
            viewPager.setCurrentItem(11);
            // The total shown is the number of favorites that the store returns for this ticket.
            List favorites = new ArrayList(answerStore.getFavoritesForTicket(ticketNumber));
            totalCountView.setText(String.valueOf(favorites.size()));
            //Get quiz result
            if(Sorag.results != null && Sorag.results.size() > 0) {
                int correct = 0;
                int wrong = 0;
                // An entry's question equals at most one j, so each entry is counted once, and
                // only questions 1 to 10 count. isCorrect values other than 0 and 1 are ignored.
                for (int i = 0; i < Sorag.results.size(); i++) {
                    AnswerEntry  entry = (AnswerEntry) Sorag.results.get(i);
                    for(int j = 1; j < 11; j++) {
                        if(entry.getQuestion() == j) {
                            if(entry.getIsCorrect() == 1) correct++;
                            else if(entry.getIsCorrect() == 0) wrong++;
                        }
                    }
                }
                // A pass needs at least nine correct: 9 gives the green resulttitle, while 8 gives
                // the red resulttitle2.
                if(correct > 8) {
                    resultTitleView.setText(context.getResources().getString(R.string.resulttitle));
                    resultTitleView.setTextColor(context.getResources().getColor(R.color.green1));
                } else {
                    resultTitleView.setText(context.getResources().getString(R.string.resulttitle2));
                    resultTitleView.setTextColor(context.getResources().getColor(R.color.red));
                }
                wrongCountView.setText(Integer.toString(wrong));
                correctCountView.setText(Integer.toString(correct));
            }
            if(viewPager.getCurrentItem() == 11) {
                questionScroll.setVisibility(View.GONE);
                resultScroll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getCount() {
        // Ten question pages plus one result page at position 10.
        return 11;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.pager_layout, container,
                false);

        // The shared fields are overwritten here before anything else, so any applyAnswer call
        // made during this method works on this page's views.
        questionScroll = itemView.findViewById(R.id.questionLayout);
        resultScroll = itemView.findViewById(R.id.resultLayout);

        resultTitleView = itemView.findViewById(R.id.result_title);
        wrongCountView = itemView.findViewById(R.id.result_wrong_count);
        correctCountView = itemView.findViewById(R.id.result_correct_count);
        totalCountView = itemView.findViewById(R.id.result_total_count);

        if(position < 10) {

            ImageView imageView = itemView
                    .findViewById(R.id.imageViewQuestion);
            // A resourceIds value of -1 means the question has no picture, so the image view is
            // hidden.
            TextView textView = itemView.findViewById(R.id.textViewQuestion);
            //Set image resource
            if(LookupTables.resourceIds[ticketNumber - 1][position] == -1) imageView.setVisibility(View.GONE);
            else imageView.setImageResource(LookupTables.resourceIds[ticketNumber - 1][position]);
            //Set question
            String q = (language.equals("ru"))?LookupTables.questionsRu[ticketNumber - 1][position]:LookupTables.questions[ticketNumber - 1][position];
            textView.setText(q);

            // For each of the five slots, this replays any stored answer, sets or hides the option
            // text and attaches the tap and touch listeners.
            for(int i = 0; i < radioIds.length; i++) {
                final AppCompatRadioButton updateButton = itemView.findViewById(radioIds[i]);
                final int checkedId = i;
                //Apply old answer
                if(answers != null && answers.size() > 0) {
                    for(int a = 0; a < answers.size(); a++) {
                        AnswerEntry entry = (AnswerEntry) answers.get(a);
                        if(entry.getQuestion() == position + 1 && entry.getUserAnswer() == i+1) {
                            applyAnswer(updateButton, position, i, itemView, -1);

                        }
                    }
                }
                //Maybe not available
                if(TrafficRuleTexts.phrases[ticketNumber - 1][position*5+i].equalsIgnoreCase("-1"))
                {
                    // The "-1" marker is checked in TrafficRuleTexts for both languages. Each
                    // question owns five slots at position*5+i, so position 3, option 2 reads
                    // index 17.
                    updateButton.setVisibility(View.GONE);
                }
                else
                {
                    // Russian option text comes from AnswerTexts and any other language uses
                    // TrafficRuleTexts, with the same slot index in both.
                    updateButton.setText((language.equals("ru"))?AnswerTexts.phrases[ticketNumber - 1][position*5+i]:TrafficRuleTexts.phrases[ticketNumber - 1][position*5+i]);
                }
                //Answer selected
                updateButton.setOnClickListener(new View.OnClickListener()
                {
                    // A tap passes newAnswer 1 so the choice is saved; after that the group is
                    // disabled, so this can fire only once per question.
                    public void onClick(View view)
                    {
                        //Check is correct
                        applyAnswer(updateButton, position, checkedId, itemView, 1);
                    }
                });
                //Highlight button
                updateButton.setOnTouchListener(new View.OnTouchListener()
                {
                    // ACTION_DOWN fades the background from transparent to yel over one second.
                    // ACTION_UP and every other action, each move event included, start a fade
                    // back to transparent.
                    public boolean onTouch(final View view, MotionEvent motionEvent)
                    {
                        ValueAnimator valueAnimator;
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        {
                            int color = view.getResources().getColor(android.R.color.transparent);
                            int colorTo = view.getResources().getColor(R.color.yel);
                            valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), color, colorTo);
                            valueAnimator.setDuration(1000L);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                            {
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    updateButton.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                                }
                            });
                        }
                        else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        {
                            int color = view.getResources().getColor(android.R.color.transparent);
                            int colorTo = view.getResources().getColor(R.color.yel);
                            valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, color);
                            valueAnimator.setDuration(1000L);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                            {
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    updateButton.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                                }
                            });
                        }
                        else
                        {
                            int color = view.getResources().getColor(android.R.color.transparent);
                            int colorTo = view.getResources().getColor(R.color.yel);
                            valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, color);
                            valueAnimator.setDuration(1000L);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                            {
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    updateButton.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                                }
                            });
                        }
                        valueAnimator.start();
                        // Returning false leaves the event unconsumed, so the click listener still
                        // receives the tap.
                        return false;
                    }
                });
            }

        } else {
            // When the result page itself is built, it fills its own result views from the same
            // tally used in applyAnswer.
            List favorites = new ArrayList(answerStore.getFavoritesForTicket(ticketNumber));
            totalCountView.setText(String.valueOf(favorites.size()));
            //Get quiz result
            if(Sorag.results != null && Sorag.results.size() > 0) {
                int correct = 0;
                int wrong = 0;
                for (int i = 0; i < Sorag.results.size(); i++) {
                    AnswerEntry entry = (AnswerEntry) Sorag.results.get(i);
                    for(int j = 1; j < 11; j++) {
                        if(entry.getQuestion() == j) {
                            if(entry.getIsCorrect() == 1) correct++;
                            else if(entry.getIsCorrect() == 0) wrong++;
                        }
                    }
                }
                if(correct > 8) {
                    resultTitleView.setText(context.getResources().getString(R.string.resulttitle));
                    resultTitleView.setTextColor(context.getResources().getColor(R.color.green1));
                } else {
                    resultTitleView.setText(context.getResources().getString(R.string.resulttitle2));
                    resultTitleView.setTextColor(context.getResources().getColor(R.color.red));
                }

                wrongCountView.setText(Integer.toString(wrong));
                correctCountView.setText(Integer.toString(correct));

            }

            // The result page always shows its result layout in place of the question layout.
            questionScroll.setVisibility(View.GONE);
            resultScroll.setVisibility(View.VISIBLE);
            //Next ticketButton
            Button button = itemView.findViewById(R.id.button_next_check);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tickets go up to 82, and on ticket 82 the button does nothing. The cast
                    // requires the context to be an Activity: it finishes, then the same Activity
                    // class starts again with "bilet" set to the next ticket.
                    if(ticketNumber + 1 <= 82) {
                        ((Activity) context).finish();
                        Intent intent = new Intent(context, context.getClass());
                        intent.putExtra("bilet", ticketNumber + 1);
                        context.startActivity(intent);
                    }
                }
            });
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of pager_layout to be a LinearLayout; it is the same view
        // that instantiateItem added.
        container.removeView((LinearLayout) object);
    }
}
