/*
 * Shows a read-only review of ten answered questions in a ViewPager. Each page is inflated from
 * the ticket layout and filled with an optional image, the question text and up to five answers,
 * looked up by the 1-based ticket and question in that page's NumberPair. If the errorAppState
 * list holds an AnswerEntry for the same ticket and question, the chosen answer gets a tick or
 * error icon with a caption, and a wrong choice also marks the stored correct answer. Every button
 * in the group is then disabled, so the page cannot be changed.
 */
package quiz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.db.AnswerEntry;
import app.lookup.AnswerTexts;
import app.lookup.LookupTables;
import app.lookup.NumberPair;
import app.lookup.TrafficRuleTexts;

import com.gardevan.R;

import java.util.List;

public class AnswerPagerAdapter extends PagerAdapter {

    /**
     * NumberPair entries, one per page and indexed by position; getCount returns 10, so this list
     * needs at least ten entries.
     */
    List items;
    /**
     * AnswerEntry records that drive the answer marks; when null or empty, pages show the question
     * without any marks.
     */
    List appState;
    ViewPager viewPager;
    /**
     * Parallel to labelIds: index i holds the button for answer i + 1, and labelIds[i] holds its
     * caption.
     */
    private int[] radioIds = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5};
    private int[] labelIds = {
            R.id.label_answer1, R.id.label_answer2, R.id.label_answer3, R.id.label_answer4, R.id.label_answer5
    };
    private Context context;
    private String language;
    private ColorStateList correctTint;
    private ColorStateList wrongTint;

    public AnswerPagerAdapter(Context context, List errorAppState, List items, ViewPager viewPager, String language) {

        this.context = context;
        this.items = items;
        appState = errorAppState;
        this.viewPager = viewPager;
        this.language = language;

        // Two states: disabled buttons use colorUzartildi and enabled ones use colorPrimaryDark.
        // Every button is disabled at the end of instantiateItem, so the disabled colour is the
        // one shown.
        correctTint = new ColorStateList(new
                int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new
                int[]{
                this.context.getResources().getColor(R.color.colorUzartildi), this.context.getResources().getColor(R.color.colorPrimaryDark)
        }
        );
        wrongTint = new ColorStateList(new
                int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}}, new
                int[]{
                this.context.getResources().getColor(R.color.colorXato), this.context.getResources().getColor(R.color.colorPrimaryDark)
        }
        );

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ticket, container, false);

        RadioGroup answers = rootView.findViewById(R.id.group);
        TextView timeView = rootView.findViewById(R.id.textViewScore);
        timeView.setVisibility(View.GONE);

        ImageView imageView = rootView.findViewById(R.id.image);

        TextView title = rootView.findViewById(R.id.title);

        // Converted to 0-based to index the lookup arrays. For example, NumberPair ticket 3,
        // question 7 reads row [2][6].
        final int ticket = ((NumberPair) items.get(position)).getTicket() - 1;
        final int question = ((NumberPair) items.get(position)).getQuestion() - 1;

        // IMAGE
        int resourceId = LookupTables.resourceIds[ticket][question];
        // -1 - картинка отсутствует
        if (resourceId == -1) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(resourceId);
        }

        // QUESTION
        String questionText = language.equals("ru") ? LookupTables.questionsRu[ticket][question] : LookupTables.questions[ticket][question];
        // Any language other than "ru" falls back to the questions table.
        title.setText(questionText);

        // ANSWERS
        for (int answerIndex = 0; answerIndex < radioIds.length; answerIndex++) {
            AppCompatRadioButton radioButton = rootView.findViewById(radioIds[answerIndex]);
            TextView caption = rootView.findViewById(labelIds[answerIndex]);
            // Each ticket row in the phrase tables holds five slots per question. For question 7,
            // answer index 2, slot = (7 - 1) * 5 + 2 = 32. A stored text of "-1" hides that
            // button.
            final int slot = (((NumberPair) items.get(position)).getQuestion() - 1) * 5 + answerIndex;
            if (TrafficRuleTexts.phrases[ticket][slot].equals("-1")) {// [i][j] == -1
                radioButton.setVisibility(View.GONE);
            } else {
                radioButton.setText(language.equals("ru") ? AnswerTexts.phrases[ticket][slot] : TrafficRuleTexts.phrases[ticket][slot]);
            }
            // Every entry is scanned for every answer button, and each matching entry applies its
            // marks, so a later match overwrites an earlier one.
            if (appState != null && appState.size() > 0) {
                for (int i = 0; i < appState.size(); i++) {
                    AnswerEntry synagJavob = (AnswerEntry) appState.get(i);
                    if (synagJavob.getTicket() == ((NumberPair) items.get(position)).getTicket() && synagJavob.getQuestion() == ((NumberPair) items.get(position))
                            .getQuestion()) {
                        // The correct answer is 1-based, so its views are radioIds[q - 1] and
                        // labelIds[q - 1].
                        final int q = LookupTables.digitRows[ticket][((NumberPair) items.get(position)).getQuestion() - 1];
                        // getUserAnswer is 1-based, so it matches this button when it equals
                        // answerIndex + 1.
                        if (synagJavob.getUserAnswer() == (answerIndex + 1)) {

                            if (synagJavob.getIsCorrect() == 1) {
                                radioButton.setButtonDrawable(R.drawable.tick);
                                radioButton.setSupportButtonTintList(correctTint);
                                caption.setText(R.string.caption_right);
                                caption.setVisibility(View.VISIBLE);
                            } else {
                                radioButton.setButtonDrawable(R.drawable.error);
                                radioButton.setSupportButtonTintList(wrongTint);
                                caption.setText(R.string.caption_wrong);
                                caption.setVisibility(View.VISIBLE);

                                // For a wrong choice, the correct answer is marked as well. For
                                // example, q = 4 gives the fourth button a tick and the
                                // caption_correct label.
                                AppCompatRadioButton rightRadioButton = rootView.findViewById(radioIds[q - 1]);
                                TextView rightLabel = rootView.findViewById(labelIds[q - 1]);
                                rightLabel.setText(R.string.caption_correct);
                                rightLabel.setVisibility(View.VISIBLE);
                                rightRadioButton.setButtonDrawable(R.drawable.tick);
                                rightRadioButton.setSupportButtonTintList(correctTint);
                            }

                        }
                    }

                }
            }

        }

        // This disables each child of the group, so the review page takes no input.
        for (int child = 0; child < answers.getChildCount(); child++) {
            answers.getChildAt(child).setEnabled(false);
        }
        // The inflated view is both added and returned as the page key, which matches the identity
        // check in isViewFromObject.
        container.addView(rootView);

        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object f) {
        return view == f;
    }

    @Override
    public int getCount() {
        // The page count is fixed at ten and does not depend on the size of items.
        return 10;
    }

    @Override
    public void destroyItem(ViewGroup c, int itemPosition, Object f) {
        // The cast expects the root of the ticket layout to be a LinearLayout.
        c.removeView((LinearLayout) f);
    }

}
