/*
 * Shows a bottom-sheet dialog where the user picks a video aspect ratio and an optional background
 * image, and previews the result as an image returned by the server. register() must run on the
 * activity first to create the album and crop result launchers. The dialog keeps its ratio
 * adapter, backdrop adapter and preview ImageView in weak references on this singleton, so that
 * network callbacks and activity results can reach them. Picking the upload slot goes from
 * albumImage to the picker, then startCropActivity, then the crop result, then an upload, which
 * rewrites slot 0 and refreshes the preview. Saving writes the draft choices to CommonSetting and
 * posts an RxBus "refresh" event.
 */
package com.mg.dspsc.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.entity.Media
import com.hjq.toast.ToastUtils
import com.hwangjr.rxbus.RxBus
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.mg.dspsc.manager.DataManager
import com.mg.dspsc.manager.SubtitleConfig
import com.mg.dspsc.R
import com.mg.dspsc.aiui.adapter.VideoBackdropAdapter
import com.mg.dspsc.aiui.adapter.rv.VideoRatioAdapter2
import com.mg.dspsc.aiui.dialog.ProgressDialog2
import com.mg.dspsc.callback.ResultCallback
import com.mg.dspsc.event.SessionData
import com.mg.dspsc.network.bean.BaseDataResultBean
import com.mg.dspsc.network.bean.TextBean
import com.mg.dspsc.network.bean.VideoBackdropBean
import com.mg.dspsc.upload.OSSServiceListener
import com.mg.dspsc.upload.UploadManager
import com.mg.dspsc.widget.SwitchButton
import com.yalantis.ucrop.UCrop
import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.UUID

/**
 * Singleton whose fields point weakly at the views and adapters of the last dialog shown, so async
 * callbacks can find them without keeping that dialog alive; any of them may read back as null
 * once collected.
 */
object VideoSettingBgDialog {
    private var mVideoRatioAdapter2Ref: WeakReference<VideoRatioAdapter2>? = null
    private var adapterRef: WeakReference<VideoBackdropAdapter>? = null
    /**
     * Target of every preview; preview() returns at once when this is unset or has been collected.
     */
    private var ivPreViewPicRef: WeakReference<ImageView>? = null
    /**
     * The crop aspect comes from the selected ratio item: id 1 crops to 9:16 and any other id to
     * 3:4. Output always goes to the single CommonConfig.getCropPath() file, which the crop result
     * handler then uploads. Nothing happens if the ratio adapter is gone or register() has not
     * run.
     */
    private fun startCropActivity(imgUri: Uri, activity: Activity) {
        getRatioAdapter()?.let { ratioAdapter ->
            val item: TextBean =
                ratioAdapter.getItem(ratioAdapter.getSelectedPosition())
            val of = UCrop.of(imgUri, Uri.fromFile(File(CommonConfig.getCropPath()))).apply {

                if (item.id == 1) {
                    withAspectRatio(9f, 16f)
                } else {
                    withAspectRatio(3f, 4f)
                }
            }
            val intent = of.getIntent(activity)
            mCropLaunchChecker?.launch(intent)
        }
    }

    /**
     * 更具选择的尺寸 设置给预览图
     */
    internal fun setViewRatio(ratio: String, view: View) {
        // The cast throws unless the view's parent is a ConstraintLayout, and the ratio title
        // string is used as-is as dimensionRatio, so titles must be in ConstraintLayout's ratio
        // format. Assigning layoutParams back is what requests a new layout; changing the object
        // alone would not.
        val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.dimensionRatio = ratio
        view.layoutParams = layoutParams
    }

    /**
     * Shows a loading dialog and fetches the built-in backdrops for a ratio id passed as a string
     * (default "1"), then fills rvVideoBg. The loading dialog is dismissed on both error and
     * success; on error the list is left as it was.
     */
    internal fun requestData(view: View, ratio: String = "1") {
        val rv = view.findViewById<RecyclerView>(R.id.rvVideoBg)
        val showLoading = showLoading(rv.context, "视频背景获取中...")
        //获取内置背景图
        DataManager.getInstance().fetchBackdrops(rv.context, ratio, object :
            ResultCallback<BaseDataResultBean<VideoBackdropBean>> {
            override fun onError(msg: String?) {
                showLoading.dismiss()
            }

            override fun onSuccess(t: BaseDataResultBean<VideoBackdropBean>?) {
                showLoading.dismiss()
                t?.let { t ->
                    val adapter = getAdapter() ?: run {
                        setAdapter(VideoBackdropAdapter())
                        getAdapter()
                    }
                    adapter?.let { adapter ->
                        rv.adapter = adapter
                        // ratioTitle keys the locally uploaded image URL, so each ratio keeps its
                        // own uploaded background.
                        getRatioAdapter()?.let { ratioAdapter ->
                            adapter.ratioTitle =
                                ratioAdapter.getItem(ratioAdapter.getSelectedPosition()).title

                        }
                        // Server records replace the list, then the upload slot is inserted at
                        // index 0, so server item i ends up at position i + 1. The slot's name and
                        // uniqueNo hold the same marker string that the click handler and save
                        // button compare against.
                        adapter.setNewData(t.record)
                        adapter.addData(0, VideoBackdropBean().apply {
                            name = "上传背景"
                            uniqueNo = "上传背景"
                            url = CommonSetting.instance().getLocalBgUrl(adapter.ratioTitle)
                        })

                        // The saved position is kept only while it is a valid index. Otherwise it
                        // falls back to the first server item (1) if one exists, else to the slot
                        // (0). Example: saved 7 with slot plus 3 items gives 1; saved 7 with only
                        // the slot gives 0.
                        val videoBgPosition = CommonSetting.instance().videoBgPosition.let {
                            if (it in adapter.data.indices) it else if (adapter.data.size > 1) 1 else 0
                        }
                        adapter.setSelectedPosition(videoBgPosition)
                        // A preview is requested only when the server returned at least one
                        // backdrop. Position 0 previews the stored local URL as appendBgUrl; any
                        // other position sends the item's uniqueNo as bgNo.
                        t.record?.let {
                            if (it.isNotEmpty()) {
                                if (videoBgPosition == 0) {
                                    val localBgUrl =
                                        CommonSetting.instance().getLocalBgUrl(adapter.ratioTitle)
                                    preview(localBgUrl)
                                } else {
                                    val uniqueNo =
                                        adapter.getItem(videoBgPosition).uniqueNo
                                    preview(bgNo = uniqueNo)
                                }
                            }
                        }
                        // Tapping the upload slot stores position 0 at once and opens the album.
                        // Any other item previews by its uniqueNo, falling back to the item at
                        // position 1 when it has none; that position exists because a tapped
                        // non-slot item means the list has at least two entries.
                        adapter.setOnItemClickListener { _, view, position ->
                            adapter.setSelectedPosition(position)
                            val name: String? = adapter.getItem(position).name
                            val isSelectLocalBg: Boolean =
                                (name == "上传背景")
                            if (isSelectLocalBg) {

                                CommonSetting.instance().videoBgPosition = 0
                                albumImage(view)
                            } else {
                                val uniqueNo = adapter.getItem(position).uniqueNo
                                preview(
                                    bgNo = if (uniqueNo.isNullOrEmpty()) adapter.getItem(1).uniqueNo else uniqueNo
                                )
                            }
                        }

                    }

                }
            }
        })
    }

    /**
     * Held weakly, so the RecyclerView that shows the adapter is what keeps it alive.
     */
    fun setAdapter(adapter: VideoBackdropAdapter) {
        adapterRef = WeakReference(adapter)
    }

    fun getAdapter(): VideoBackdropAdapter? {
        return adapterRef?.get()
    }

    /**
     * Both launchers stay null until register() runs, and launches use ?. so earlier calls are
     * silently ignored.
     */
    private var mActivityAlbumPhotoMaterialLauncher: ActivityResultLauncher<Intent>? = null
    private var mCropLaunchChecker: ActivityResultLauncher<Intent>? = null
    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so call this
     * during activity creation. A later call replaces both launchers with ones tied to the new
     * activity.
     */
    fun register(activity: AppCompatActivity) {
        mActivityAlbumPhotoMaterialLauncher =
            activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result != null && result.resultCode == 19901026 && result.data != null) {
                    val parcelableArrayListExtra = result.data?.getParcelableArrayListExtra<Media>(
                        "select_result"
                    )
                    // Only the first selected media is used, which matches the max_select_count of
                    // 1 set in albumImage.
                    if (!parcelableArrayListExtra.isNullOrEmpty()) {
                        //选中的数据
                        val currentSelectData = parcelableArrayListExtra[0]
                        //需要裁剪的图片
                        startCropActivity(
                            Uri.fromFile(File(currentSelectData.path)),
                            activity
                        )
                    }
                }
            }

        mCropLaunchChecker =
            activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                result?.let {
                    // Any result other than RESULT_OK, such as a cancelled crop, is ignored.
                    if (it.resultCode == Activity.RESULT_OK) {
                        it.data?.let { data ->
                            //截图成功
                            val cropPath = it.data?.let {
                                CommonConfig.getCropPath()
                            }

                            val showLoading = showLoading(activity, "图片上传中...")
                            // A fresh random UUID goes to the upload as its name, with "png" as
                            // the type.
                            val randomUUID = UUID.randomUUID()
                            UploadManager.getInstance().upload(
                                cropPath,
                                "generate_video",
                                randomUUID.toString(), "png", null,
                                object : OSSServiceListener {
                                    // On failure a toast is shown and slot 0 is left unchanged. On
                                    // success srtUrl, not url, becomes slot 0's URL, is stored
                                    // under the current ratio title and is previewed; a null
                                    // srtUrl becomes an empty string.
                                    override fun onUploadFinish(
                                        result: Boolean,
                                        url: String?,
                                        srtUrl: String?
                                    ) {
                                        showLoading.dismiss()
                                        if (!result) {
                                            ToastUtils.show("上传失败，请重试")
                                            return
                                        }
                                        getAdapter()?.let { adapter ->

                                            adapter.getItem(0)?.url = srtUrl ?: ""
                                            CommonSetting.instance()
                                                .setLocalBgUrl(adapter.ratioTitle, srtUrl ?: "")
                                            adapter.notifyItemChanged(0)
                                        }
                                        CommonSetting.instance().isVideoBg
                                        preview(srtUrl ?: "")
                                    }

                                    override fun onProgress(progress: Float) {

                                    }
                                })
                        }
                    }
                }

            }
    }

    private fun findItemPositionById(uniqueNo: String, defPosition: Int = 1): Int {
        val adapter = getAdapter()
        val items = adapter?.data
        return adapter?.let {
            if (items != null) {
                // 遍历项目列表，寻找匹配的 ID
                for ((i, item) in items.withIndex()) {
                    if (item.uniqueNo == uniqueNo) {
                        return if (i >= 0) i else defPosition
                    }

                }
            }
            return if (-1 >= 0) -1 else defPosition
        } ?: defPosition
    }

    /**
     * Checks MANAGE_EXTERNAL_STORAGE first. If it is missing, the user is sent to the permission
     * flow with an explanation and the method returns, so the user must tap the slot again once it
     * is granted.
     */
    internal fun albumImage(view: View) {
        val checkPermission = PermissionUtils.checkPermission(
            view.context,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
        if (!checkPermission) {
            val messages: ArrayList<String> = ArrayList()
            messages.add("存储权限用于选择图片素材")
            val permissions: ArrayList<String> = ArrayList()
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            Utils.goPermission(view.context, messages, permissions)
            return
        }
        val intent = Intent()
        intent.setClass(view.context, PickerActivity::class.java)
        intent.putExtra("select_mode", 100)
        intent.putExtra("max_select_count", 1)
        mActivityAlbumPhotoMaterialLauncher?.launch(intent)
    }

    /**
     * Each show builds a new ratio adapter and replaces the stored reference, so later previews
     * and crops follow the dialog shown most recently.
     */
    @SuppressLint("UseKtx")
    fun showSettingBgDialog() {
        CustomDialog.build(object : OnBindView<CustomDialog?>(R.layout.dialog_video_bg_setting) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val adapter = VideoRatioAdapter2()
                setRatioAdapter(adapter)
                v?.let {
                    it.findViewById<View>(R.id.ivClose).setOnClickListener {
                        dialog?.dismiss()
                    }
                    val groupVideobg = it.findViewById<View>(R.id.groupVideobg)
                    val rvRatio = it.findViewById<RecyclerView>(R.id.rv_radio)
                    val ivPreViewPic = it.findViewById<ImageView>(R.id.ivPreViewPic)
                    setPreViewPicBg(ivPreViewPic)
                    rvRatio.adapter = adapter
                    // The saved videoRadioPosition indexes cachedRatioOptions directly and must be
                    // a valid index into it.
                    val radioList: MutableList<TextBean> =
                        DataManager.getInstance().cachedRatioOptions
                    val videoRadioPosition = CommonSetting.instance().videoRadioPosition
                    adapter.setSelectedPosition(videoRadioPosition)
                    val title: String = radioList[videoRadioPosition].title
                    setViewRatio(title, ivPreViewPic)
                    // The backdrop group is shown only for ratio ids 1 and 3.
                    groupVideobg.visibility =
                        if (radioList[videoRadioPosition].id == 1 || radioList[videoRadioPosition].id == 3) View.VISIBLE else View.GONE
                    adapter.setNewData(radioList)
                    val cb = it.findViewById<SwitchButton>(R.id.m_switch_iv)
                    val rvBg = it.findViewById<RecyclerView>(R.id.rvVideoBg)
                    // Local draft of the switch state. It reaches CommonSetting only on save, so
                    // closing with ivClose discards the change.
                    var isVideoBg = CommonSetting.instance().isVideoBg
                    cb.isChecked = isVideoBg
                    cb.setOnCheckedChangeListener { buttonView, isChecked ->
                        isVideoBg = isChecked
                        rvBg.visibility =
                            if (isChecked)
                                View.VISIBLE
                            else View.GONE
                        // Turning the switch on fetches backdrops for the selected ratio id.
                        // Turning it off resets the preview shape and previews with no background.
                        if (isChecked) {
                            val ratio = radioList[adapter.getSelectedPosition()].id
                            requestData(it, ratio.toString())
                        } else {
                            val title: String = radioList[adapter.getSelectedPosition()].title
                            setViewRatio(title, ivPreViewPic)
                            preview()
                        }

                    }
                    // Ratio and switch state are always saved. Backdrop position and uniqueNo are
                    // saved only while the backdrop adapter is still held, and videoBgUrl only
                    // when the upload slot is the selection.
                    it.findViewById<View>(R.id.tv_save).setOnClickListener {
                        CommonSetting.instance().isVideoBg = isVideoBg
                        CommonSetting.instance().videoRadioPosition = adapter.getSelectedPosition()
                        getAdapter()?.let { adapter ->
                            CommonSetting.instance().videoBgPosition = adapter.getSelectedPosition()
                            val uniqueNo = adapter.getItem(adapter.getSelectedPosition()).uniqueNo
                            CommonSetting.instance().videoBgUniqueNo = uniqueNo

                            val isLocalBg = uniqueNo == "上传背景"
                            if (isLocalBg) {
                                CommonSetting.instance().videoBgUrl = adapter.getItem(0).url
                            }
                        }
                        RxBus.get().post("refresh", SessionData("srt"))
                        dialog?.dismiss()
                    }
                    // On open, backdrops are fetched only when the saved setting enables them and
                    // the saved ratio has id 1 or 3. Every other case previews without a
                    // background.
                    val isVideoRatio =
                        radioList[videoRadioPosition].id == 1 || radioList[videoRadioPosition].id == 3
                    if (CommonSetting.instance().isVideoBg) {
                        if (isVideoRatio) {
                            requestData(it, radioList[videoRadioPosition].id.toString())
                        } else {
                            preview()
                        }
                    } else preview()

                    // Re-tapping the current ratio returns early, so no duplicate request is made.
                    // Backdrops are fetched only when the new ratio allows them and the draft
                    // switch is on; otherwise the list is hidden and a plain preview is requested.
                    adapter.setOnItemClickListener { _, _, position ->
                        if (adapter.getSelectedPosition() == position) return@setOnItemClickListener
                        adapter.setSelectedPosition(position)
                        val isVideoRatio: Boolean =
                            radioList[position].id == 1 || radioList[position].id == 3

                        groupVideobg.visibility =
                            if ((isVideoRatio))
                                View.VISIBLE
                            else
                                View.GONE
                        if (isVideoRatio && isVideoBg) {
                            rvBg.visibility = View.VISIBLE
                            val ratio = radioList[position].id
                            requestData(it, ratio.toString())
                        } else {

                            rvBg.visibility = View.GONE
                            preview()
                        }
                    }
                }
            }
        }).setMaskColor(Color.parseColor("#4D000000")).setAlign(CustomDialog.ALIGN.BOTTOM).show()
    }

    fun setPreViewPicBg(ivPreViewPic: ImageView) {
        ivPreViewPicRef = WeakReference(ivPreViewPic)
    }

    fun getPreViewPicBg(): ImageView? {
        return ivPreViewPicRef?.get()
    }

    /**
     * Builds subtitle styling from the current settings plus fixed values (outline ratio 0.1,
     * position "25", no shadow, box on). It then asks the server for a preview image for the
     * selected ratio and loads the result into the preview view with Glide. Callers pass either
     * bgNo for a built-in backdrop or bgUrl for an uploaded one; both empty means no background.
     */
    fun preview(bgUrl: String = "", bgNo: String = "") {
        val preViewPicBg = getPreViewPicBg() ?: return
        val showLoading = showLoading(preViewPicBg.context, "正在获取预览图...")
        val fontParams = HashMap<String, Any>()
        fontParams["fontSize"] = CommonSetting.instance().srtSize
        fontParams["fontColor"] = CommonSetting.instance().srtColor
        fontParams["outlineColor"] = CommonSetting.instance().strokeColor
        fontParams["outlineRatio"] = 0.1f
        fontParams["fontName"] = (SubtitleConfig.instance().fontName)
        fontParams["fontCode"] = (SubtitleConfig.instance().fontCode)
        fontParams["fontPosition"] = ("25")
        fontParams["shadow"] = "false"
        fontParams["box"] = "true"
        val bgParams = HashMap<String, Any>()
        bgParams["fontParam"] = fontParams
        bgParams["bgNo"] = (bgNo)
        bgParams["appendBgUrl"] = bgUrl
        val adapter = getRatioAdapter()
        adapter?.let {
            val item: TextBean =
                adapter.getItem(adapter.getSelectedPosition())
            setViewRatio(item.title, preViewPicBg)
            bgParams["ratio"] = (item.id)

            // The second argument joins the ratio id, bgNo and bgUrl with underscores. For
            // example, ratio 1 with bgNo "A" and no URL gives "1_A_".
            DataManager.getInstance()
                .fetchServerPath(
                    adapter.context,
                    item.id.toString() + "_" + bgNo + "_" + bgUrl,
                    bgParams,
                    object : ResultCallback<String> {
                        // The server message is shown when present, otherwise a generic one.
                        override fun onError(msg: String?) {
                            super.onError(msg)
                            ToastUtils.show(msg ?: "未知错误~")
                            showLoading.dismiss()
                        }

                        override fun onSuccess(t: String?) {
                            super.onSuccess(t)
                            showLoading.dismiss()
                            // A null path is passed to Glide as an empty string.
                            Glide.with(preViewPicBg.context).load(t ?: "").into(preViewPicBg)
                        }
                    })
        }


    }

    fun setRatioAdapter(adapter: VideoRatioAdapter2) {
        mVideoRatioAdapter2Ref = WeakReference(adapter)
    }

    fun getRatioAdapter(): VideoRatioAdapter2? = mVideoRatioAdapter2Ref?.get()
    /**
     * Creates and shows a progress dialog whose back and confirm callbacks do nothing; each caller
     * owns the returned dialog and must dismiss it in every callback branch.
     */
    fun showLoading(
        context: Context,
        content: String
    ): ProgressDialog2 {
        val hProgressDialog =
            ProgressDialog2(context, content, object : ProgressDialog2.IDialogListener {
                override fun onBackClick() {
                }

                override fun onDialogConfirm() {

                }
            })
        hProgressDialog.setMessage(content)
        hProgressDialog.show()
        return hProgressDialog
    }
}
