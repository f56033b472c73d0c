package binding.support;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The generated binding's name for ButterKnife's debouncing click listener, whose doClick is
 * handleClick here.
 */
public abstract class ViewClickListener extends DebouncingOnClickListener {
    public abstract void handleClick(View v);

    @Override
    public final void doClick(View v) {
        handleClick(v);
    }
}
