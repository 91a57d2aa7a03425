/*
 * Lists products in a RecyclerView, one row each, with a progress bar from the user's balance
 * toward the product's price. Rows measure cash for type 1 and points converted to currency for
 * type 2. The balance, row icon and click listener are held by the adapter and read when rows are
 * created or bound. setBalance and setIconRes only store values, so rows change on their next
 * bind. The listener is passed to each holder when it is created, so it must be set before the
 * list first lays out its rows.
 */
package com.mivoria.ui.main.cash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.binding.CashOutItemBinding;
import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public class CashOutAdapter extends RecyclerView.Adapter<CashOutAdapter.CashOutViewHolder> {

  private Context context;
  private List<Product> items;
  private OnItemClickListener listener;
  private int type;
  private UserInfo userInfo;
  private int iconRes = R.mipmap.ic_cash_out_paypay;

  public CashOutAdapter(List<Product> items, int type, Context context) {
    this.items = items;
    this.context = context;
    this.type = type;
  }

  /**
   * The view type argument is unused; every row uses the adapter's own type from the constructor.
   */
  @Override @NonNull public CashOutViewHolder onCreateViewHolder(ViewGroup parent, int type) {
    return createItemHolder(parent, type);
  }

  public CashOutViewHolder createItemHolder(ViewGroup parent, int type) {

    View view = LayoutInflater.from(context).inflate(R.layout.item_cash_out_v2, parent, false);
    return new CashOutViewHolder(context, view, this.type, listener);
  }

  @Override public void onBindViewHolder(CashOutViewHolder holder, int position) {
    bindItem(holder, position);
  }

  @SuppressLint("SetTextI18n") public void bindItem(CashOutViewHolder holder, int position) {
    holder.bind(items.get(position), userInfo, iconRes);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public void setBalance(UserInfo userInfo) {
    this.userInfo = userInfo;
  }

  public void setIconRes(int res) {
    this.iconRes = res;
  }

  public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
  }

  static class CashOutViewHolder extends RecyclerView.ViewHolder {

    private CashOutItemBinding binding;
    private OnItemClickListener listener;
    private int type;
    private Context context;

    public CashOutViewHolder(Context context, View itemView, int type, OnItemClickListener listener) {
      super(itemView);
      this.type = type;
      this.listener = listener;
      this.binding = CashOutItemBinding.bind(itemView);
      binding.getRoot().setOnClickListener(this::onItemClicked);
      this.context = context;
    }

    private void onItemClicked(View view) {
      if (listener != null) {
        // getAdapterPosition is RecyclerView.NO_POSITION (-1) if the row was removed before the
        // click was handled.
        listener.onItemClick(view, getAdapterPosition());
      }
    }

    public void bind(Product product, UserInfo balance, int iconRes) {
      // This drawable is the fallback for a type other than 1 or 2. In that case max and progress
      // also stay 0.
      Drawable progressDrawable = ContextCompat.getDrawable(context, R.drawable.bg_process_token_out);
      if (balance != null) {
        int max = 0;
        int progress = 0;
        switch (this.type) {
          case 1: // cash
            // ProgressBar takes ints, so amounts are scaled to cents and truncated. For example, a
            // price of "12.50" gives 1250 and a cash balance of "3.456" gives 345.
            max = (int) (Double.parseDouble(product.getPrice()) * 100);
            progress = (int) (Double.parseDouble(balance.getCash()) * 100);
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.bg_process_cash_out);
            // RoundingMode.DOWN truncates rather than rounds, so 3.456 shows as 3.45. With
            // currency "$" the text reads "$3.45/$12.50".
            @SuppressLint("DefaultLocale") BigDecimal balanceNumber = BigDecimal.valueOf(Double.parseDouble(balance.getCash())).setScale(2, RoundingMode.DOWN);
            binding.cashOutProgressText.setText(String.format("%s%s/%s%s", balance.getCurrency(), balanceNumber,
                balance.getCurrency(), product.getPrice()));
            binding.priceText.setText(String.format("%s%s", balance.getCurrency(), product.getPrice()));
            binding.cashOutProgressText.setStrokeColor(ContextCompat.getColor(context, R.color.color_FF169E7F));
            break;
          case 2: // points
            max = product.getPointPrice();
            progress = balance.getPoint();
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.bg_process_token_out);
            // The exchange ratio from the A/B settings turns points into currency. For example,
            // 3200 points at a ratio of 1000 gives 3.20, and a 5000-point price gives 5.00.
            double rate = AbConfigManager2.getInstance().getSettings().getNewComer().getExchangeRatio();
            double currency = ((double) balance.getPoint()) / rate;
            double price = ((double) product.getPointPrice()) / rate;
            @SuppressLint("DefaultLocale") BigDecimal currencyNumber = BigDecimal.valueOf(currency).setScale(2, RoundingMode.DOWN);
            @SuppressLint("DefaultLocale") BigDecimal priceNumber = BigDecimal.valueOf(price).setScale(2, RoundingMode.DOWN);
            binding.cashOutProgressText.setText(String.format("%s%s/%s%s", balance.getCurrency(), currencyNumber.toString(),
                balance.getCurrency(), priceNumber.toString()));
            // Uses the same truncated price as the progress text, so 1.999 shows "1.99" in both.
            binding.priceText.setText(String.format("%s%s", balance.getCurrency(), priceNumber.toString()));
            binding.cashOutProgressText.setStrokeColor(ContextCompat.getColor(context, R.color.color_FFC66A00));
            break;
        }
        // setMax must come before setProgress, because ProgressBar clamps progress to the current
        // max.
        this.binding.cashOutProgress.setProgressDrawable(progressDrawable);
        this.binding.cashOutProgress.setMax(max);
        this.binding.cashOutProgress.setProgress(progress);
      } else {
        // With no balance set, only the progress is reset; the texts and drawable keep whatever
        // the row last showed.
        binding.cashOutProgress.setProgress(0);
      }
      Drawable drawable = ContextCompat.getDrawable(context, iconRes);
      binding.coastTypeImage.setImageDrawable(drawable);
    }
  }
}
