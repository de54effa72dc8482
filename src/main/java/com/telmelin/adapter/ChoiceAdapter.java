/*
 * Renders quiz options as rows, each with a letter badge beside HTML content. Each badge is
 * coloured from two lists the caller keeps updating: the chosen positions, held as Integers, and
 * the correct positions, held as decimal Strings. The question kind is fixed once in the
 * constructor, and getItemViewType maps it to SINGLE or MULTIPLE. The holder reads that view type
 * back to pick a drawable set. Neither setChoices nor showRightChoice notifies the adapter, so the
 * caller must refresh it after changing selections or answers. Both lists index rows from zero,
 * matching the letters array.
 */
package com.telmelin.adapter;

import android.text.Html;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelin.R;
import com.calrorio.utils.Util;
import com.calrorio.widgets.TextHtml.LinkMovementMethodExt;
import com.calrorio.widgets.TextHtml.MImageGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one lettered option per row. Type "1" binds as single choice and "2" as multiple choice;
 * with showRight set it also marks the correct and the wrongly chosen options.
 */
public class ChoiceAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Holds the zero-based row indexes the user has picked. The constructor and setChoices replace
     * it, and getChoice hands out this same list, so edits made through that list show on the next
     * bind.
     */
    private List<Integer> select_position = new ArrayList<>();
    /**
     * Holds the correct rows as decimal strings, compared against String.valueOf(position); for
     * example "0" and "2" mark A and C.
     */
    private List<String> right_position = new ArrayList<>();

    /**
     * Gives the row letter by position, so at most 14 options can be bound; position 14 would
     * throw ArrayIndexOutOfBoundsException.
     */
    private String[] choices = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N"};
    private boolean showRight;
    /**
     * Every setData call writes this field, so it holds the content of whichever row was bound
     * last, shared across all holders.
     */
    private String data = null;
    private int SINGLE = 0;
    private int MULTIPLE = 1;
    private String type;

    /**
     * type must be non-null, since getItemViewType calls equals on it.
     */
    public ChoiceAdapter(List<Integer> select_position, String type) {
        this.select_position = select_position;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than "1" or "2" falls back to the base value; if that value is neither 0
        // nor 1, setData leaves the letter badge unstyled.
        if (type.equals("1")) {
            return SINGLE;
        } else if (type.equals("2")) {
            return MULTIPLE;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new ChoiceHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((ChoiceHolder) holder).setData(position, getChoice());
    }

    /**
     * Replaces the answer list outright and does not refresh rows, so notify the adapter
     * afterwards.
     */
    public void showRightChoice(List<String> right_position, boolean showRight) {
        this.right_position = right_position;
        this.showRight = showRight;
    }


    /**
     * 单选题返回答案
     */
    public void showRightChoice(String answer, boolean showRight) {
        // Appends rather than replaces, so repeated calls collect answers, and after the list
        // overload it writes into the caller's list. answer must be a zero-based index, such as
        // "1" for B.
        right_position.add(answer);
        this.showRight = showRight;
    }


    public void setChoices(List<Integer> select_position) {
        this.select_position = select_position;
    }

    public List<Integer> getChoice() {
        return select_position;
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_adapter_choice;
    }

    class ChoiceHolder extends BaseViewHolder {
        TextView text_choice;
        TextView text_choice_content;
        LinearLayout ll_choice;
        public ChoiceHolder(View itemView) {
            super(itemView);
            text_choice = itemView.findViewById(R.id.text_choice);
            text_choice_content = itemView.findViewById(R.id.text_choice_content);
            ll_choice = itemView.findViewById(R.id.ll_choice);
        }

        /**
         * select_position is the same list that onBindMyViewHolder passes in, and this parameter
         * shadows the field.
         */
        public void setData(int position, List<Integer> select_position) {
            text_choice.setText(choices[position]);

            data = Util.replace(mDatas.get(position));
            text_choice_content.setText(Html.fromHtml(data, new MImageGetter(text_choice_content, mContext), null));
            // LinkMovementMethodExt gets Util.showImage's result and the ImageSpan class only when
            // the content has an img tag with a src attribute.
            if(data.contains("<img")&&data.contains("src="))
            {
                text_choice_content.setMovementMethod(LinkMovementMethodExt.getInstance(Util.showImage(mContext), ImageSpan.class));
            }

            // Selections are Integers but correct answers are Strings, so each list is checked
            // with the matching type. With showRight set, a correct option gets the right style, a
            // chosen wrong one the error style and the rest neutral. Without it, a chosen option
            // simply shows the right style.
            if (getItemViewType() == SINGLE) {

                // For example, with answer "1" and the user on 2, row B shows the right style, row
                // C the error style, and A and D stay neutral.
                if (showRight) {
                    // 显示正确答案

                    if (right_position.contains(String.valueOf(position))) {
                        text_choice.setBackgroundResource(R.drawable.bg_card_right_answer);
                        text_choice.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        if (select_position.contains(position)) {
                            text_choice.setBackgroundResource(R.drawable.bg_card_error_answer);
                            text_choice.setTextColor(mContext.getResources().getColor(R.color.white));
                        } else {
                            text_choice.setBackgroundResource(R.drawable.bg_card_no_answer);
                            text_choice.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                        }

                    }

                } else {
                    if (select_position.contains(position)) {
                        text_choice.setBackgroundResource(R.drawable.bg_card_right_answer);
                        text_choice.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        text_choice.setBackgroundResource(R.drawable.bg_card_no_answer);
                        text_choice.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                    }
                }
            }else if (getItemViewType()==MULTIPLE){
                text_choice.setBackgroundResource(R.drawable.bg_more_choice_default);
                // Follows the same three-way rule as the single-choice branch, using the
                // more-choice drawables.
                if (showRight) {
                    // 显示正确答案

                    if (right_position.contains(String.valueOf(position))) {
                        text_choice.setBackgroundResource(R.drawable.bg_more_choice_right);
                        text_choice.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        if (select_position.contains(position)) {
                            text_choice.setBackgroundResource(R.drawable.bg_more_choice_error);
                            text_choice.setTextColor(mContext.getResources().getColor(R.color.white));
                        } else {
                            text_choice.setBackgroundResource(R.drawable.bg_more_choice_default);
                            text_choice.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                        }

                    }

                } else {
                    if (select_position.contains(position)) {
                        text_choice.setBackgroundResource(R.drawable.bg_more_choice_right);
                        text_choice.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        text_choice.setBackgroundResource(R.drawable.bg_more_choice_default);
                        text_choice.setTextColor(mContext.getResources().getColor(R.color.color_1a));
                    }
                }
            }
        }
    }
}
