/*
 * Shows a list of fitness moments in a RecyclerView, with one row per FitnessMomentBean inflated
 * from lt_item_coach_home_body. Each holder fills in the avatar, name, time, text, counts, an
 * optional tip, the like icon and a nine-image grid from its bean. It forwards taps on the row,
 * the likes area and grid images to the shared Listener along with the row position. resetData
 * swaps the backing list and redraws every row, and one pair of Glide options is shared by every
 * grid adapter the holders create.
 */
package com.prinero.lotto_module.ui.main.mine.user_home.new_home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.MomentTips1
import com.prinero.commonlib.widget.nigngridview.NineGridView
import com.prinero.commonlib.widget.nigngridview.NineImageAdapter
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

class UserHomeAdapter(val context: Context, var list: ArrayList<FitnessMomentBean>): RecyclerView.Adapter<UserHomeAdapter.CoachHomeMomentHolder>() {

    /**
     * Receives all click callbacks; while it is null, taps on rows, likes and images do nothing.
     */
    var listener: Listener? = null


    /**
     * Handed to every NineImageAdapter built in bindView, so all grid images are center-cropped
     * and cross-faded the same way.
     */
    private var mRequestOptions: RequestOptions = RequestOptions().centerCrop()
    private var mDrawableTransitionOptions: DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()


    /**
     * Swaps in the new list reference without copying it and redraws all rows, so positions
     * reported to Listener afterwards index into list_.
     */
    fun resetData(list_: ArrayList<FitnessMomentBean>){
        list=list_
        notifyDataSetChanged()
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoachHomeMomentHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.lt_item_coach_home_body, parent, false)
        return CoachHomeMomentHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: CoachHomeMomentHolder, position: Int) {
        holder.bindView(list[position],position)
    }

    /**
     * Finds its views once when created; bindView then sets each of them again on every bind, so a
     * recycled row takes the new moment's tip visibility and like icon.
     */
    inner class CoachHomeMomentHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        val _itemView=itemView
        val avatar=itemView.findViewById<ImageOrTxtCircleView>(R.id.avatar)
        val name=itemView.findViewById<TextView>(R.id.tv_name1)
        val timeAndAdress=itemView.findViewById<TextView>(R.id.tv_time_address)
        val tvContent=itemView.findViewById<TextView>(R.id.tv_content)
        val gridView=itemView.findViewById<NineGridView>(R.id.nine_grid_view)
        val moment_tip_1=itemView.findViewById<MomentTips1>(R.id.moment_tip_1)
        val moment_tip_2=itemView.findViewById<MomentTips1>(R.id.moment_tip_2)
        val llComment=itemView.findViewById<LinearLayout>(R.id.ll_comment)
        val llLikes=itemView.findViewById<LinearLayout>(R.id.ll_likes)
        val tvCommentNum=itemView.findViewById<TextView>(R.id.tv_comment_num)
        val tvLikeNum=itemView.findViewById<TextView>(R.id.tv_likes_num)
        val iv_likes_icon=itemView.findViewById<ImageView>(R.id.iv_likes_icon)


        fun bindView(bean: FitnessMomentBean?,position: Int){
            // A null bean returns before any view is touched.
            if(bean==null)return

            name.text = bean.name
            // Avatar placeholder text uses the last two characters of the name
            var fullName = bean.name
            // For a five-character name "abcde" the avatar text becomes "de"; null, empty, one-
            // and two-character names are passed through unchanged.
            if(!fullName.isNullOrEmpty() && fullName.length>2){
                fullName = fullName.substring(fullName.length-2,fullName.length)
            }
            ImageLoader.loadCircleOrTxt(context, CommonUtil.getImageUrl(bean.headUrl), avatar,fullName)

            timeAndAdress.text = CommonUtil.mapTimeForMoment(bean.createTime)
            tvContent.text = bean.content

            // Missing counts are shown as "0".
            tvCommentNum.text =(bean.commentCount?:0).toString()
            tvLikeNum.text = (bean.likeCount?:0).toString()


            // The tip is shown only for a non-empty clockTypeStr; the ?: "" below only satisfies
            // the non-null parameter type.
            if(bean.clockTypeStr.isNullOrEmpty()){
                moment_tip_1.visibility= View.GONE
            }else{
                moment_tip_1.visibility= View.VISIBLE
                moment_tip_1.setTipText(bean.clockTypeStr ?: "")
            }

            // hasLike is nullable, and null is treated the same as not liked.
            if(bean.hasLike==true){
                iv_likes_icon.setImageResource(R.drawable.ic_moment_list_good)
            }else{
                iv_likes_icon.setImageResource(R.drawable.ic_moment_list_not_good)
            }

            // These handlers capture the position at bind time and are set again on each bind, so
            // they follow the row's current item.
            llLikes.setOnClickListener {  listener?.likesClick(it,position) }
            _itemView.setOnClickListener {  listener?.momentItemClick(it,position)  }

            val list= mapFileBeanToUrl(bean.fileList)
            // A new grid adapter is built on every bind from the filtered URL list.
            gridView.adapter= NineImageAdapter(context, mRequestOptions, mDrawableTransitionOptions, list )
            // The grid's image index becomes childPosition and the row position becomes
            // parentPosition.
            gridView.setOnImageClickListener { index, clickView ->
                listener?.iamgeClick(clickView,index,position)
            }

        }
    }

    /**
     * Keeps, in their original order, the URLs of files whose type is 0 or 1 and drops every other
     * type; for example, types [0, 2, 1] yield two URLs, and a null list yields an empty one.
     */
    private fun mapFileBeanToUrl(source: ArrayList<FileBean>?): ArrayList<String>{
        val target=ArrayList<String>()
        if (source != null) {
            source.forEach {
                val type =it.type
                if(type==0 || type==1){
                    target.add(it.url)
                }
            }
        } 
        return target
    }

    /**
     * Click callbacks for a row; every position is the adapter position captured when the row was
     * last bound.
     */
    interface  Listener{

        fun iamgeClick(v:View,childPosition: Int,parentPosition: Int)

        fun likesClick(v: View,position: Int)

        fun momentItemClick(v:View,position: Int)

    }

}
