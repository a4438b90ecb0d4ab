/*
 * Binds moment beans to cards in a two-column list, each with a cover, text, avatar, badge and
 * like state. The constructor computes the column width, an 8dp radius and shared Glide options
 * once. onBindViewHolder then sizes the cover from the bean's file type and any dimensions in its
 * url, loads it through Glide, fills the other views and forwards like and card clicks to the
 * optional listener. The context must be an Activity, because the screen width is read through it.
 */
package com.prinero.lotto_module.ui.main.dynamic.ui3.home_moment

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class HomeMomentFragmentAdapter(val context:Context, var list: ArrayList<FitnessMomentBean>):RecyclerView.Adapter<HomeMomentFragmentAdapter.Holder>(){
    /**
     * Column width in pixels, fixed at construction; image and video covers are sized from it.
     */
    private var itemWidth:Int
    private var dp_8:Int
    private var requestOptions:RequestOptions

    var listener:Listener?=null
    init {
        // Screen width minus 40dp, halved for two columns; e.g. a 1080px screen at density 3 gives
        // (1080 - 120) / 2 = 480px.
        itemWidth= (getWindowWidth() - CommonUtil.dp2px(context,40f))/2
        dp_8=CommonUtil.dp2px(context,8f)

        // Shared by every cover load: a failed load shows the placeholder, and images are
        // center-cropped, then rounded on the top corners only.
        requestOptions= RequestOptions().error(R.mipmap.placeholder).transform(
            MultiTransformation(
                CenterCrop(),
                RoundedCornersTransformation(dp_8, 0, RoundedCornersTransformation.CornerType.TOP)
            )
        )

    }

    /**
     * Swaps in the new list reference without copying it, then redraws every item.
     */
    fun resetData(_list: ArrayList<FitnessMomentBean>) {
        this.list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var view= LayoutInflater.from(context).inflate(R.layout.lt_item_good_moment,parent,false)
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        var bean= list[position]
        // With no cover, the placeholder shows without a play icon or count, and the cover keeps
        // the size from this holder's previous bind.
        if(bean.coverFile==null){
            Glide.with(context).load(R.mipmap.placeholder).apply(requestOptions).into(holder.iv_cover)
            holder.iv_video_play.visibility= View.GONE
            holder.tv_pic_num.visibility= View.INVISIBLE
        }else{
            // Type 1 is handled as a video: a square snapshot whose url gets the item width
            // appended, with the play icon shown.
            if(bean.coverFile!!.type==1){
                holder.iv_cover.layoutParams=holder.iv_cover.layoutParams.apply {
                    width=itemWidth
                    height=itemWidth
                }
                var imageUrl=CommonUtil.getVideoSnapShotUrl(bean.coverFile!!.url)+",w_"+ itemWidth
                Glide.with(context).load(imageUrl).apply(requestOptions).into(holder.iv_cover)
                holder.iv_video_play.visibility= View.VISIBLE
                holder.tv_pic_num.visibility= View.INVISIBLE
            }else{
                var imageUrl=CommonUtil.getImageUrl(bean.coverFile!!.url)
                var wh= getWidthAndHeight(imageUrl)
                // Both dimensions must be positive to scale; otherwise the cover falls back to a
                // square.
                if(wh[0]>0&& wh[1]>0){
                    holder.iv_cover.layoutParams=holder.iv_cover.layoutParams.apply {
                        width=itemWidth
                        // Keeps the aspect ratio with integer division and caps the height at 1.5
                        // times the width; e.g. itemWidth 480 and a 1000x2000 image give 960,
                        // capped to 720.
                        var newH= wh[1]*itemWidth/wh[0]
                        height=if(newH> (itemWidth*1.5)) (itemWidth*1.5).toInt() else newH
                    }
                }else{
                    holder.iv_cover.layoutParams=holder.iv_cover.layoutParams.apply {
                        width=itemWidth
                        height=itemWidth
                    }
                }
                Glide.with(context).load(imageUrl).apply(requestOptions).into(holder.iv_cover)
                holder.iv_video_play.visibility= View.GONE
            }
            // Runs after both cover branches, so for any non-null cover the count label shows only
            // when there is more than one file.
            if(bean.fileList!=null&& bean.fileList!!.size>1){
                holder.tv_pic_num.text= bean.fileList!!.size.toString()+"张"
                holder.tv_pic_num.visibility= View.VISIBLE
            }else{
                holder.tv_pic_num.visibility= View.INVISIBLE
            }
        }

        holder.tv_tips_top.visibility= if(bean.isUp==1) View.VISIBLE else View.GONE
        holder.tv_content.text= bean.content
        holder.tv_content.visibility= if(bean.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The avatar fallback text is at most the last two characters of the name, e.g.
        // "Alexander" gives "er"; a null name becomes an empty string below.
        var name=if(bean.name.isNullOrEmpty()||bean.name!!.length<=2) bean.name else bean.name!!.substring(bean.name!!.length-2,bean.name!!.length)
        ImageLoader.setAvatar(context, bean.headUrl, holder.iv_contributor, name?:"")
        holder.tv_contributor.text= bean.name
        holder.tv_like_num.text= (bean.likeCount?:0).toString()

        // -1 hides the badge but keeps its space, 0 shows the blue mark and 1 the yellow one.
        if(bean.identType==-1){
            holder.iv_certification.visibility= View.INVISIBLE
        }else if(bean.identType==0){
            holder.iv_certification.visibility= View.VISIBLE
            holder.iv_certification.setImageResource(R.mipmap.lt_mark_blue)
        }else if(bean.identType==1){
            holder.iv_certification.visibility= View.VISIBLE
            holder.iv_certification.setImageResource(R.mipmap.lt_mark_yellow)
        }


        // Only an explicit true shows the liked icon; false and null both show the plain heart.
        if(bean.hasLike==true){
            holder.iv_like.setImageResource(R.drawable.ic_moment_list_good)
        }else{
            holder.iv_like.setImageResource(R.drawable.ic_svg_heart)
        }

        // The listener receives the position captured at bind time.
        holder.iv_like.setOnClickListener {
            listener?.likesClick(it,position)
        }

        holder._itemView.setOnClickListener {
            listener?.itemClick(it,position)
        }
    }

    private fun getWindowWidth():Int{
        var metrics=DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    // Reads the size encoded in the url as "..._w<width>_h<height>.<ext>"; {0, 0} if absent or unparsable
    private fun getWidthAndHeight(imageUrl:String):IntArray{
        var wh=intArrayOf(0,0)
        try {
            // Uses the last "_w" segment and splits it at "_h"; e.g. "pic_w640_h480.jpg" gives 640
            // and 480, with the height cut at the first dot.
            var split=imageUrl.split("_w")
            if(split.size>1){
                var whs=split[split.size-1].split("_h")
                if(whs.size>1){
                    wh[0]=whs[0].toInt()
                    wh[1]=whs[1].split(".")[0].toInt()
                }
            }
        }catch (e:Exception){
            return wh
        }
        return wh
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val _itemView=itemView
        val iv_cover=itemView.findViewById<ImageView>(R.id.iv_cover)
        val tv_content=itemView.findViewById<TextView>(R.id.tv_content)
        val iv_contributor=itemView.findViewById<ImageOrTxtCircleView>(R.id.iv_contributor)
        val iv_certification=itemView.findViewById<ImageView>(R.id.iv_certification)
        val tv_like_num=itemView.findViewById<TextView>(R.id.tv_like_num)
        val iv_like=itemView.findViewById<ImageView>(R.id.iv_like)
        val tv_contributor=itemView.findViewById<TextView>(R.id.tv_contributor)
        val iv_video_play=itemView.findViewById<ImageView>(R.id.iv_video_play)
        val tv_pic_num=itemView.findViewById<TextView>(R.id.tv_pic_num)
        val tv_tips_top=itemView.findViewById<TextView>(R.id.tv_tips_top)
    }


    /**
     * Click callbacks for bound items, each given the item position.
     */
    interface Listener{
        fun likesClick(v: View, position: Int)
        fun itemClick(v: View, pos: Int)
        fun imageClick(v: View, position:Int)
    }
}
