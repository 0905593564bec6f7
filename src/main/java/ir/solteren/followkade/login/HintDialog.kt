/*
 * Bottom sheet of fixed Persian explanatory texts with a close control, built entirely in the
 * constructor. It inflates the hint layout, fills each description field and the service label in
 * code, then installs the view as its content.
 */
package ir.solteren.followkade.login

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.ariana.booster.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class HintDialog(context: Context) : BottomSheetDialog(context) {

    init {
        // Window features must be requested before setContentView, which is why this comes first
        // in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_hint, null, false)
        // Opens the sheet fully expanded instead of at its collapsed peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        view.findViewById<TextView>(R.id.description).text =
            "در این برنامه محصولات و خدمات شبکه‌های اجتماعی وجود دارد که به رشد و بهتر دیده شدن شما نیز کمک می‌کند."
        view.findViewById<TextView>(R.id.description2).text =
            "قبل از ثبت سفارش لطفا توضیحات مربوط به سرویس مورد نظر را مطالعه نمایید و شرایط ذکر شده را رعایت کنید."
        view.findViewById<TextView>(R.id.description3).text =
            "دریافت شماره موبایل شما تنها برای پیگیری سفارشات شما در صورت لزوم از طریق پشتیبانی می‌باشد و هیچ هزینه‌ای برای شما ندارد."
        view.findViewById<TextView>(R.id.description4).text =
            "این برنامه به هیچ عنوان به اطلاعات و پسورد اکانت شما دسترسی ندارد و میتوانید با امنیت کامل سفارشتان را ثبت کنید. "

        view.findViewById<TextView>(R.id.service).text =
            "دیدارک"

        view.findViewById<TextView>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
        // The view is installed only after all its texts and the close listener are set.
        setContentView(view)
    }
}
