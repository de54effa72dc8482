/*
 * Shows each download's title, progress bar, status or speed text and size, and lets a caller
 * toggle checkboxes and select-all, each of which rebinds every row. updateInfo takes fresh
 * download records and patches the matching row's data in place; the caller then has to refresh
 * the list. Speed comes from the device-wide received-byte counter, sampled against the value kept
 * from the previous sample.
 */
package com.telmelin.adapter;

import android.net.TrafficStats;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.vodplayerview.utils.download.AliyunDownloadMediaInfo;
import com.telmelin.R;
import com.calrorio.event.MessageEvent;
import com.calrorio.model.CheckBean;
import com.calrorio.utils.PreferenceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Download progress list with optional selection checkboxes. Checkbox changes are posted on the
 * default EventBus; the checked items are kept here so a reused row shows its own item's state.
 */
public class DownloadDetailAdapter extends BaseRecyclerAdapter<AliyunDownloadMediaInfo> {
    /**
     * When true, every bind forces its checkbox on. If the box was off, the listener then adds the
     * item to checked and posts an event.
     */
    private boolean isShowCheck = false;
    private boolean isSelectAll = false;
    /**
     * Device-wide received-byte total at the last speed sample; first taken at construction.
     */
    private long total_data;
    /**
     * Scratch holder for updateInfo's match; reset at each call.
     */
    AliyunDownloadMediaInfo tmpInfo = null;
    /**
     * Matched with contains and remove, so by the records' equals; setting select-all back to
     * false leaves it as it is.
     */
    private List<AliyunDownloadMediaInfo> checked = new ArrayList<>();

    @Override
    protected BaseViewHolder setViewHolder(View view, int viewType, ViewGroup parent) {
        return new DownloaddetailHolder(view);
    }

    @Override
    protected void onBindMyViewHolder(BaseViewHolder holder, int position) {
        ((DownloaddetailHolder) holder).setData(position);
    }

    public DownloadDetailAdapter() {
        total_data = TrafficStats.getTotalRxBytes();
    }

    /**
     * Takes the bytes received on the whole device since the previous call (or construction) and
     * shows them in MB with one decimal at 1 MB or more, else as whole KB. For example, 1,572,864
     * bytes is 1536 KB, which gives "1.5M/s", and 512,000 bytes gives "500kb/s". Each call moves
     * the baseline, so when several started rows bind in one pass, the later rows see only the
     * bytes received since the earlier ones.
     */
    private String getNetSpeed() {
        long traffic = TrafficStats.getTotalRxBytes() - total_data;
        double speed = ((double) traffic / 1024);
        total_data = TrafficStats.getTotalRxBytes();
        double speed_m = speed / 1024;
        if (speed_m >= 1) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            return decimalFormat.format(speed_m) + "M/s";
        } else {
            return (int) speed + "kb/s";
        }
    }

    /**
     * Finds the first row with the same vid, quality and format and copies the save path, progress
     * and status into it; no match changes nothing. It does not notify, so the caller must refresh
     * the list to show the change.
     */
    public void updateInfo(AliyunDownloadMediaInfo info) {
        tmpInfo = null;

        for (AliyunDownloadMediaInfo downloadInfo : mDatas) {
            if (downloadInfo.getVid().equals(info.getVid())
                    && downloadInfo.getQuality().equals(info.getQuality())
                    && downloadInfo.getFormat().equals(info.getFormat())) {
                tmpInfo = downloadInfo;
                break;
            }
        }

        if (tmpInfo != null) {
            tmpInfo.setSavePath(info.getSavePath());
            tmpInfo.setProgress(info.getProgress());
            tmpInfo.setStatus(info.getStatus());
        }
    }

    class DownloaddetailHolder extends BaseViewHolder {
        TextView text_title, text_speed_load;
        ProgressBar progressBar;
        TextView text_size;
        TextView download;
        LinearLayout ll_download;
        LinearLayout ll_check_box;
        CheckBox checkBox;

        public DownloaddetailHolder(View itemView) {
            super(itemView);
            text_title = itemView.findViewById(R.id.text_title);
            progressBar = itemView.findViewById(R.id.progress_bar_download);
            text_speed_load = itemView.findViewById(R.id.text_load_speed);
            text_size = itemView.findViewById(R.id.text_size_download);
            ll_download = itemView.findViewById(R.id.ll_download);
            ll_check_box = itemView.findViewById(R.id.ll_check_box);
            checkBox = itemView.findViewById(R.id.checkbox);
            download = itemView.findViewById(R.id.text_download);
        }

        public void setData(final int position) {


            final AliyunDownloadMediaInfo info = mDatas.get(position);
            ll_download.setVisibility(View.VISIBLE);
            text_title.setText(PreferenceHelper.getString(info.getVid(), info.getTitle()));
            progressBar.setProgress(info.getProgress());
            // Only Start shows a speed; other statuses show fixed text, and a status not listed
            // keeps the reused row's last text.
            if (info.getStatus() == AliyunDownloadMediaInfo.Status.Start) {
                text_speed_load.setText(getNetSpeed());
            } else if (info.getStatus() == AliyunDownloadMediaInfo.Status.Error) {
                text_speed_load.setText("下载失败");
            } else if (info.getStatus() == AliyunDownloadMediaInfo.Status.Wait) {
                text_speed_load.setText("等待下载");
            } else if (info.getStatus() == AliyunDownloadMediaInfo.Status.Prepare) {
                text_speed_load.setText("准备下载");
            } else if (info.getStatus() == AliyunDownloadMediaInfo.Status.Stop) {
                text_speed_load.setText("已暂停");
            }
            // Size is scaled to MB before the progress percentage is applied, e.g. 209,715,200
            // bytes (200 MB) at progress 45 gives 45 * 200 / 100 = 90 MB of 200.
            text_size.setText(info.getProgress() * (info.getSize() / 1024 / 1024) / 100 + "M" + "/" + info.getSize() / 1024 / 1024 + "M");
            if (isShowCheck) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The box shows the item's own selection, set before this binding's listener, so a
            // reused row posts nothing for its earlier item. Select-all then forces it to checked.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked.contains(info));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) checked.add(info); else checked.remove(info);
                    CheckBean bean = new CheckBean();
                    bean.setChecked(isChecked);
                    bean.setPosition(position);
                    EventBus.getDefault().post(new MessageEvent<CheckBean>(bean, MessageEvent.CHECK_DOWNLOAD_COURSE));
                }
            });
            if (isSelectAll) {
                checkBox.setChecked(true);
            }
        }
    }

    /**
     * Both setters rebind every row so the new flag takes effect at once.
     */
    public void setCheckVisiable(boolean isShow) {
        this.isShowCheck = isShow;
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        notifyDataSetChanged();
    }

    @Override
    protected int setItemLayoutResourceID(int viewType) {
        return R.layout.item_download_detail;
    }
}
