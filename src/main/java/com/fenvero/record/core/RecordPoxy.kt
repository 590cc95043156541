/*
 * Routes recording requests from an Activity or Fragment to one headless InvisibleFragment, kept
 * in that host's FragmentManager under a fixed tag. Each public call first looks that fragment up,
 * creating and attaching it at once when it is absent, and then delegates to it, so even
 * isRecording can attach one. internalRecording reaches the fragment only through the Bundle built
 * when it is created, so a fragment already present keeps its own setting. close shuts the
 * fragment down and detaches it, so a later call starts with a fresh one.
 */
package com.fenvero.record.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * 录音代理
 */
class RecordPoxy(
    fragmentActivity: FragmentActivity?,
    fragment: Fragment?,
    private var internalRecording: Boolean = false  // 默认录制外部声音,true内部
    ) {

        private var fragmentActivity: FragmentActivity? = null //依赖方Activity
        private var fragment: Fragment? = null //依赖方Fragment

        companion object{
            private const val FRAGMENT_TAG = "InvisibleFragment"
        }

        /**
         * When both are given, the Activity argument fills fragmentActivity, while fragment is
         * still kept and later preferred for the FragmentManager; requireActivity throws if the
         * fragment is not attached.
         */
        init {
            this.fragment = fragment
            if (fragmentActivity != null) {
                this.fragmentActivity = fragmentActivity
            } else if (fragment != null) {
                this.fragmentActivity = fragment.requireActivity() //获取绑定的Activity
            }
        }

        private fun getInvisibleFragment(): InvisibleFragment? {
            val fm = getFragmentManager() //获取到FragmentManager
            var invisibleFragment: InvisibleFragment? = null
            if (fm != null) {
                val existedFragment = fm.findFragmentByTag(FRAGMENT_TAG)
                //存在的话直接赋值,否则创建并添加到Activity中
                invisibleFragment = if (existedFragment != null) {
                    // The cast throws if some other fragment was added under the same tag.
                    existedFragment as InvisibleFragment
                } else {

                    val args = Bundle()
                    args.putBoolean("KEY_INTERNAL_RECORDING", internalRecording)
                    val newInvisibleFragment = InvisibleFragment.newInstance(args)
                    // The add is committed immediately, so findFragmentByTag in any later call
                    // returns this instance instead of creating a second one.
                    addInvisibleFragment(newInvisibleFragment)
                    newInvisibleFragment
                }
            }
            return invisibleFragment
        }

        private  fun removeInvisibleFragment(fragment: Fragment?){
            val fm = getFragmentManager()
            if (fm != null && fragment != null) {
                val  transaction = fm.beginTransaction()
                transaction.remove(fragment).commitNowAllowingStateLoss()
            }
        }

        //获取获取当前的FragmentActivity或Fragment的FragmentManager方法
        private fun getFragmentManager(): FragmentManager? {
            // A Fragment host gets the InvisibleFragment as a child, and the Activity manager is
            // only a fallback; when neither host is set, null is returned and every public call
            // does nothing, with isRecording giving false.
            if (fragment != null) { //优先使用 fragment.childFragmentManager 方法获取 FragmentManager
                val manager = fragment!!.getChildFragmentManager()
                if (manager != null) return manager
            }
            //没有使用 FragmentActivity 中的 fragmentManager
            return if (fragmentActivity != null) fragmentActivity!!
                .supportFragmentManager else null
        }

        private fun addInvisibleFragment(invisibleFragment: Fragment?) {
            val fm = getFragmentManager()
            if (fm != null && invisibleFragment != null) {
                val transaction = fm.beginTransaction()
                transaction.add(invisibleFragment, FRAGMENT_TAG) //添加invisibleFragment到activity中
                    .commitNowAllowingStateLoss()
            }
        }

        /**
         * 添加回调监听：关闭 回收 录制完成后 录制进度变化 录制错误
         */
        fun setOnRecordListener(recordListener: OnRecordListener) {
            val invisibleFragment: InvisibleFragment? = getInvisibleFragment()
            if (invisibleFragment != null) {
                invisibleFragment.setOnRecordListener(recordListener)
            }
        }

        /*
         * 外部主动调用接口:释放对象于当前对象
         */
        fun close() {
            getInvisibleFragment()?.close()
            // This lookup finds the same attached fragment; if none existed before, the previous
            // line has already created one, which is closed and then removed here.
            val fragment = getInvisibleFragment()
            removeInvisibleFragment(fragment)
        }

        /**
         * 开始录音
         */
        fun startRecording(recordPath: String) {
            getInvisibleFragment()?.startRecording(recordPath)
        }

        /**
         * 结束录音并保存数据
         */
        fun stopRecording() {
            // The guard makes stopRecording do nothing on an idle or freshly created fragment.
            if (isRecording()) {
                getInvisibleFragment()?.stopRecording()
            }
        }


        /**
         * 外部主动调用接口:判断是否正在录制中
         *
         * @return boolean 是否正在录制中
         */
        fun isRecording(): Boolean {
                val invisibleFragment = getInvisibleFragment()
                return invisibleFragment?.isRecording ?: false
            }

    }
