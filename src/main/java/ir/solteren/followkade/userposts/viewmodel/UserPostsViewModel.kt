/*
 * Loads a user's media posts page by page for a picker screen and exposes rows, header, progress,
 * empty, error and selection state as LiveData. Callers must set packageListPageEntity,
 * userInfoResponse and username before the first load, because loadPosts reads them. Each page is
 * fetched on an IO thread and handled on the main looper. There its posts are parsed, unsupported
 * ones dropped, and the rest added to allPosts and wrapped in PostItem rows. The loading,
 * pageToken and hasNextPage fields decide whether loadMoreIfNeeded requests another page.
 */
package ir.solteren.followkade.userposts.viewmodel

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.xwray.groupie.kotlinandroidextensions.Item
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.orderdetails.entity.BasePost
import ir.solteren.followkade.orderdetails.entity.SliderPost
import ir.solteren.followkade.orderdetails.entity.UnsupportedPost
import ir.solteren.followkade.orderdetails.entity.UserInfoResponse
import ir.solteren.followkade.orderdetails.entity.VideoPost
import ir.solteren.followkade.postpicker.entity.UserPostsRequest
import ir.solteren.followkade.postpicker.view.LoadingItem
import ir.solteren.followkade.postpicker.view.PostItem
import ir.solteren.followkade.postpicker.view.UserInfoItem
import ir.solteren.followkade.userposts.repository.UserPostsRepository
import ir.solteren.followkade.util.SingleLiveEvent

class UserPostsViewModel(application: Application) : AndroidViewModel(application) {
  private val disposables = CompositeDisposable()
  private val repository = UserPostsRepository()

  private val mutableItems = MutableLiveData<List<Item>>();
  val items: LiveData<List<Item>> = mutableItems;

  /**
   * Sent with each request and replaced by the token from each successful response.
   */
  private var pageToken = ""
  /**
   * True from the start of loadPosts until doFinally runs, which blocks overlapping requests.
   */
  private var loading = false
  /**
   * Starts false, so loadMoreIfNeeded does nothing until a response reports more pages.
   */
  private var hasNextPage = false

  /**
   * Holds the same parsed posts that the PostItem rows wrap, in load order.
   */
  private val allPosts = ArrayList<BasePost>();
  private val postItems = ArrayList<PostItem>();

  lateinit var packageListPageEntity: PackageListPageEntity
  lateinit var userInfoResponse: UserInfoResponse;
  lateinit var username: String;


  private val mutableIsEmpty = MutableLiveData<Boolean>();
  val emptyState: LiveData<Boolean> = mutableIsEmpty;

  private val mutableHeader = MutableLiveData<UserInfoItem>();
  val header: LiveData<UserInfoItem> = mutableHeader;

  private val mutableProgress = MutableLiveData<Item?>();
  val progress: LiveData<Item?> = mutableProgress;

  private val mutableError = MutableLiveData<Boolean>();
  val error: LiveData<Boolean> = mutableError;

  private val mutablePostPicked = MutableLiveData<Boolean>();
  val postPicked: LiveData<Boolean> = mutablePostPicked

  private val mutableSelectedPost = SingleLiveEvent<BasePost>();
  val selectedPost: LiveData<BasePost> = mutableSelectedPost

  /**
   * Image and slider both become SliderPost, and any other media_type becomes UnsupportedPost. For
   * example, a page with video, image and reel gives VideoPost, SliderPost and UnsupportedPost.
   */
  private fun parseMediaPosts(array: JsonArray): List<BasePost> {
    return array.map {
      val obj = it as JsonObject;
      when (obj.get("media_type").asString) {
        "video" -> VideoPost(
          obj.get("is_ig_tv").asBoolean,
          obj.get("views").asString,
          obj.get("likes").asString,
          obj.get("short_code").asString,
          obj.get("preview").asString
        )
        "image" -> SliderPost(
          obj.get("likes").asString,
          obj.get("short_code").asString,
          obj.get("preview").asString
        )
        "slider" -> SliderPost(
          obj.get("likes").asString,
          obj.get("short_code").asString,
          obj.get("preview").asString
        )
        else -> UnsupportedPost();
      }
    }
  }

  private fun loadPosts() {
    loading = true;
    val request = UserPostsRequest(
      userInfoResponse.userId,
      packageListPageEntity.service.serviceType,
      pageToken
    );

    // The full empty state shows only while no rows exist; later pages show a LoadingItem row
    // instead.
    if (postItems.isEmpty())
      mutableIsEmpty.value = true
    else
      mutableProgress.value = LoadingItem()

    // Clears any earlier error so a retry starts without it.
    mutableError.value = false;

    repository.fetchUserPosts(request)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.from(Looper.getMainLooper(), true))
      .doFinally {
        // Runs after both success and error, hiding both indicators.
        loading = false
        mutableIsEmpty.value = false
        mutableProgress.value = null
      }
      .subscribe({
        // Rebuilt on every page; once it is non-null, loadInitialIfNeeded skips further first
        // loads.
        mutableHeader.value = UserInfoItem(
          username,
          userInfoResponse.avatar,
          userInfoResponse.follower.toString()
        );

        pageToken = it.pageToken;
        hasNextPage = it.hasNextPage;

        val newPosts = parseMediaPosts(it.posts)
          .filter { post -> post !is UnsupportedPost };

        allPosts += newPosts

        // Each callback sets postPicked and then clears the flag on whichever row is currently
        // selected.
        postItems += newPosts.map { item ->
          PostItem(item) {
            mutablePostPicked.value = true

            // Deselect the currently selected post
            postItems.find { it.post.isSelected }?.apply {
              post.isSelected = false
              notifyChanged()
            }
          }
        }
        // Publishes all rows loaded so far, not just this page's rows.
        mutableItems.value = postItems;
      }, {

        // An error shows only when nothing is loaded yet. A failed later page keeps hasNextPage,
        // so loadMoreIfNeeded can try it again.
        if (postItems.isEmpty()) {
          mutableError.value = true;
        }

      })
      .addTo(disposables);
  }

  fun dispatchSelectedPost(): Boolean {
    // allPosts holds the same objects the rows wrap, so selection flags set through the rows are
    // seen here.
    val selectedPost = allPosts.firstOrNull { it.isSelected };
    return if (selectedPost != null) {
      mutableSelectedPost.value = selectedPost;
      true;
    } else {
      false;
    }
  }

  fun loadMoreIfNeeded() {
    if (!hasNextPage || loading) return;
    loadPosts()
  }

  fun loadInitialIfNeeded() {
    // A first page already loaded or still in flight is not requested again.
    if (mutableHeader.value != null || loading) return;
    loadPosts()
  }

  override fun onCleared() {
    // Disposes any pending request so its callbacks no longer update this ViewModel's LiveData.
    disposables.clear();
    super.onCleared()
  }
}
