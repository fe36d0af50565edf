/*
 * Shows the details of one vermin (a disease, an insect or a weed) and links to the request form,
 * the request list, a photo gallery and preparation pages. onCreate asks the view model for
 * details only on first creation. observeModel then sends each emitted details object, by its
 * concrete type, to a method that fills up to eight SpoilerView sections, after setVerminData has
 * filled the shared header fields. The request-count badge on the toolbar menu icon is updated
 * from updatedRequestsCount, which is observed once the options menu is prepared.
 */
package ru.belrinix.lab.ui.vermin.details

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.setPadding
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.fragment_vermin_details.*
import kotlinx.android.synthetic.main.view_preparation.view.*

import org.koin.android.viewmodel.ext.android.viewModel

import ru.belrinix.lab.R
import ru.belrinix.lab.data.belrinix.model.DiseaseDetails
import ru.belrinix.lab.data.belrinix.model.InsectDetails
import ru.belrinix.lab.data.belrinix.model.LocalPhoto
import ru.belrinix.lab.data.belrinix.model.Preparation
import ru.belrinix.lab.data.belrinix.model.Vermin
import ru.belrinix.lab.data.belrinix.model.WeedDetails
import ru.belrinix.lab.ui.base.BaseFragment
import ru.belrinix.lab.ui.view.CountDrawable
import ru.belrinix.lab.ui.view.SpoilerView
import ru.belrinix.lab.utils.ext.dpToPx
import ru.belrinix.lab.utils.ext.openPreparation
import ru.belrinix.lab.utils.ext.setMyTextAppearance
import ru.belrinix.lab.utils.ext.data.getColor
import ru.belrinix.lab.utils.ext.data.path
import ru.belrinix.lab.utils.ext.data.getSpoilerColors
import ru.belrinix.lab.utils.ext.data.getTextColor

class VerminDetailsFragment : BaseFragment() {
    override fun getLayout(): Int {
        return R.layout.fragment_vermin_details
    }

    /**
     * Koin view model that outlives configuration changes, so its data is still there when the
     * fragment is recreated and need not be fetched again.
     */
    private val model: VerminDetailsViewModel by viewModel()
    private val args: VerminDetailsFragmentArgs by navArgs()
    override fun getToolbar(): Toolbar = t_toolbar
    override fun getMenuRes(): Int {
        return R.menu.menu_request
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null savedInstanceState means the fragment is being recreated, so the fetch is
        // skipped and the view model's existing data is used instead.
        if (savedInstanceState == null) model.getVerminDetails(
            verminId = args.verminId,
            verminGroupId = args.verminGroupId, cultureId = args.cultureId
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_toolbar_title.text = args.title

        // The request form receives only the culture and group ids, not the vermin id.
        ll_vermin_details_create_request.setOnClickListener {
            findNavController().navigate(
                VerminDetailsFragmentDirections.actionVerminDetailsFragmentToRequestCreationFragment(
                    cultureId = args.cultureId,
                    verminGroupId = args.verminGroupId
                )
            )
        }
        observeModel()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Registered here so that the menu exists before setRequestCount looks up its request
        // item; the observer is tied to the view lifecycle.
        model.updatedRequestsCount.observe(viewLifecycleOwner, Observer {
            setRequestCount(it)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_request) {
            findNavController().navigate(VerminDetailsFragmentDirections.actionVerminDetailsFragmentToRequestListFragment())
        }
        // The request-list navigation does not consume the event; the result still comes from the
        // base implementation.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Writes the count as text into a CountDrawable layer of the request icon, for example 3
     * becomes "3". If the context is gone, nothing changes; if the icon is not a LayerDrawable, a
     * badge is built but never attached, because the layer calls are null-safe.
     */
    private fun setRequestCount(requestCount: Int) {
        // the menu icon is a LayerDrawable holding the count badge
        val layerDrawable = menu?.findItem(R.id.action_request)?.icon as? LayerDrawable
        val ctx = context ?: return
        // reuse the existing badge or create a new one
        val badge = (layerDrawable?.findDrawableByLayerId(R.id.ic_request_count) as? CountDrawable) ?: CountDrawable(ctx)
        badge.setCount(requestCount.toString())

        // make sure the icon isn't _only_ a reference to the original
        layerDrawable?.mutate()

        // put badge into its layer
        layerDrawable?.setDrawableByLayerId(R.id.ic_request_count, badge)

    }

    private fun observeModel() {
        // Details of any other type are ignored, and a null vermin skips only the header, so the
        // sections are still filled.
        model.details.observe(viewLifecycleOwner, Observer {
            when (it) {
                is DiseaseDetails -> {
                    it.vermin?.let { vermin -> setVerminData(vermin) }
                    showDiseaseDetails(it)
                }
                is InsectDetails -> {
                    it.vermin?.let { vermin -> setVerminData(vermin) }
                    showInsectDetails(it)
                }
                is WeedDetails -> {
                    it.vermin?.let { vermin -> setVerminData(vermin) }
                    showWeedDetails(it)
                }
            }
        })
    }

    /**
     * Fills the photo, name, group label and description; a missing group hides the label and
     * leaves the spoiler colors as they were.
     */
    private fun setVerminData(vermin: Vermin) {
        setPhotos(vermin.name, vermin.photos)
        tv_vermin_details_name.text = vermin.name
        vermin.verminGroup?.let {
            tv_vermin_details_group.apply {
                text = it.type_name
                setTextColor(it.getTextColor(context))
            }
        } ?: run {
            tv_vermin_details_group.visibility = View.GONE
        }
        tv_vermin_details_description.text = vermin.long_name
        // Spoiler colors are applied only when a group exists and the fragment still has a
        // context.
        vermin.verminGroup?.let { context?.let { ctx -> setSpoilersColors(it.getSpoilerColors(ctx)) } }
    }

    private fun setPhotos(verminName: String, photos: List<LocalPhoto>?) {
        // The image and the gallery button are both hidden when there are no photos or every photo
        // path is blank.
        if (photos.isNullOrEmpty() || photos.all { it.photo.isBlank() }) {
            iv_vermin_details_image.visibility = View.GONE
            b_vermin_details_gallery.visibility = View.GONE
            return
        }
        // Shows the first photo marked main_photo == 1 (RoundedCorners takes pixels, not dp); if
        // no photo is marked, load receives null.
        Glide.with(iv_vermin_details_image)
            .load(photos.firstOrNull { it.main_photo == 1 }?.path)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(35)))
            .into(iv_vermin_details_image)
        // The gallery receives the whole list, including any blank entries, together with the
        // vermin name.
        val openGallery = View.OnClickListener {
            findNavController().navigate(
                VerminDetailsFragmentDirections.actionVerminDetailsFragmentToPhotosFragment(
                    photos.toTypedArray(), verminName
                )
            )
        }
        iv_vermin_details_image.setOnClickListener(openGallery)
        b_vermin_details_gallery.setOnClickListener(openGallery)
    }


    /**
     * Every one of the eight spoilers gets the same pair: first and second are passed in that
     * order to setColors.
     */
    private fun setSpoilersColors(colors: Pair<Int, Int>) {
        sv_vermin_details_spoiler1.setColors(colors.first, colors.second)
        sv_vermin_details_spoiler2.setColors(colors.first, colors.second)
        sv_vermin_details_spoiler3.setColors(colors.first, colors.second)
        sv_vermin_details_spoiler4.setColors(colors.first, colors.second)
        sv_vermin_details_spoiler5.setColors(colors.first, colors.second)
        sv_vermin_details_spoiler6.setColors(colors.first, colors.second)
        sv_vermin_details_spoiler7.setColors(colors.first, colors.second)
        sv_vermin_details_spoiler8.setColors(colors.first, colors.second)
    }

    /**
     * Diseases use only five sections: the protection text and its preparations share spoiler 5,
     * and spoilers 6 to 8 are hidden.
     */
    private fun showDiseaseDetails(details: DiseaseDetails) {
        addDetailsString(sv_vermin_details_spoiler1, R.string.diseases_symptoms, details.symptoms)
        addDetailsString(sv_vermin_details_spoiler2, R.string.diseases_conditions, details.conditions)
        addDetailsString(
            sv_vermin_details_spoiler3,
            R.string.diseases_infection_sources,
            details.infection_source
        )
        addDetailsString(sv_vermin_details_spoiler4, R.string.diseases_eco_value, details.eco_value)
        addDetailsString(
            sv_vermin_details_spoiler5,
            R.string.diseases_protection,
            details.protect_describtion
        )
        details.preparations.forEach { addPreparation(sv_vermin_details_spoiler5, it) }
        // The hint follows the preparation buttons only when at least one preparation exists.
        if (details.preparations.isNotEmpty()) {
            addPreparationHint(sv_vermin_details_spoiler5, R.string.preparation_hint)
        }
        sv_vermin_details_spoiler6.visibility = View.GONE
        sv_vermin_details_spoiler7.visibility = View.GONE
        sv_vermin_details_spoiler8.visibility = View.GONE
    }

    /**
     * Insects fill all eight sections, and the protection text and preparations go into the last
     * one.
     */
    private fun showInsectDetails(details: InsectDetails) {
        addDetailsString(sv_vermin_details_spoiler1, R.string.insect_family, details.family)
        addDetailsString(sv_vermin_details_spoiler2, R.string.insect_bio_group, details.bio_group)
        addDetailsString(
            sv_vermin_details_spoiler3,
            R.string.insect_damage_target,
            details.damage_target
        )
        addDetailsString(
            sv_vermin_details_spoiler4,
            R.string.insect_activity_period,
            details.activity_period
        )
        addDetailsString(sv_vermin_details_spoiler5, R.string.insect_morphology, details.morphology)
        addDetailsString(sv_vermin_details_spoiler6, R.string.insect_biology, details.biology)
        addDetailsString(sv_vermin_details_spoiler7, R.string.insect_area, details.area)
        addDetailsString(
            sv_vermin_details_spoiler8,
            R.string.insect_protection,
            details.protect_describtion
        )
        details.preparations.forEach { addPreparation(sv_vermin_details_spoiler8, it) }
        if (details.preparations.isNotEmpty()) {
            addPreparationHint(sv_vermin_details_spoiler8, R.string.preparation_hint)
        }
    }

    /**
     * Weeds follow the same layout as insects, with protection and preparations in spoiler 8.
     */
    private fun showWeedDetails(details: WeedDetails) {
        addDetailsString(sv_vermin_details_spoiler1, R.string.weed_family, details.family)
        addDetailsString(sv_vermin_details_spoiler2, R.string.weed_roots, details.roots)
        addDetailsString(sv_vermin_details_spoiler3, R.string.weed_stems, details.stems)
        addDetailsString(sv_vermin_details_spoiler4, R.string.weed_leaf, details.leaf)
        addDetailsString(sv_vermin_details_spoiler5, R.string.weed_flowers, details.flowers)
        addDetailsString(sv_vermin_details_spoiler6, R.string.weed_fetus, details.fetus)
        addDetailsString(sv_vermin_details_spoiler7, R.string.weed_bio_features, details.bio_features)
        addDetailsString(
            sv_vermin_details_spoiler8,
            R.string.weed_protection,
            details.protect_describtion
        )
        details.preparations.forEach { addPreparation(sv_vermin_details_spoiler8, it) }
        if (details.preparations.isNotEmpty()) {
            addPreparationHint(sv_vermin_details_spoiler8, R.string.preparation_hint)
        }
    }

    /**
     * Hides the spoiler, and does not touch it further, unless the text has at least two
     * characters and at least one Latin or Cyrillic letter or digit. For example, "-" (length 1)
     * and "--" (no letter or digit) are hidden, while "ok" is shown. Each call appends a new
     * TextView and nothing clears earlier content, so a repeated emission adds duplicates. If this
     * hides a protection spoiler, the preparations added to it afterwards stay invisible too.
     */
    private fun addDetailsString(spoiler: SpoilerView, @StringRes titleRes: Int, details: String) {
        // hide the spoiler when the text has no letters or digits
        if (details.isBlank() || details.length < 2 || !Regex("[а-яА-ЯЁёA-Za-z0-9]").containsMatchIn(details)) {
            spoiler.visibility = View.GONE
            return
        }
        spoiler.setText(titleRes)
        val tv = TextView(spoiler.context)
        tv.text = details
        tv.setMyTextAppearance(R.style.TextViewVerminSpoilerContent)
        // The same 10dp padding is applied on all four sides.
        tv.context.dpToPx(10f).let { tv.setPadding(it) }
        spoiler.addContentView(tv)
    }

    /**
     * The view is inflated without a parent, hence the lint suppression, so its layout params are
     * built here by hand rather than taken from the XML root.
     */
    @SuppressLint("InflateParams")
    private fun addPreparation(spoiler: SpoilerView, preparation: Preparation) {
        val preparationView = LayoutInflater.from(spoiler.context).inflate(R.layout.view_preparation, null)
        val ctx = preparationView.context

        // One color, derived from the preparation, tints the logo, the name and the border, so
        // every part of a button matches.
        val color = preparation.getColor(ctx)
        preparationView.iv_preparation_logo.setColorFilter(color)
        preparationView.tv_preparation_name.setTextColor(color)
        preparationView.tv_preparation_name.text = preparation.prepname
        // tint the border
        (preparationView.ll_preparation_root.background.mutate() as? GradientDrawable)?.setStroke(ctx.dpToPx(1f), color)

        // set margin and params
        preparationView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ctx.dpToPx(40f)
        ).apply {
            setMargins(ctx.dpToPx(20f), ctx.dpToPx(4f), ctx.dpToPx(20f), 0)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // A tap opens that preparation through the context extension, not through the nav
        // controller.
        preparationView.setOnClickListener { ctx.openPreparation(preparation) }
        spoiler.addContentView(preparationView)
    }

    /**
     * Uses the same text style and 10dp padding as addDetailsString, so the hint looks like
     * section text.
     */
    private fun addPreparationHint(spoiler: SpoilerView, @StringRes textRes: Int) {
        val tv = TextView(spoiler.context)
        tv.setText(textRes)
        tv.setMyTextAppearance(R.style.TextViewVerminSpoilerContent)
        tv.context.dpToPx(10f).let { tv.setPadding(it) }
        spoiler.addContentView(tv)
    }


}
