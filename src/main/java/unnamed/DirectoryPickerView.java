/*
 * Declares the callbacks that a directory or gallery picker screen provides: adding and removing
 * gallery items, refreshing the list, toggling selection mode, reporting a picked image URI, and
 * showing a title, a message or the end of loading.
 */
package unnamed;

import android.net.Uri;

import com.jalralin.appwall.DirectoryListLayout;

public interface DirectoryPickerView {
  void addItem(GalleryItem paramGalleryItem);

  void dismissLoading();

  DirectoryListLayout getDirectoryListLayout();

  String getPath();

  void onImageSelected(Uri paramUri, int paramInt, boolean paramBoolean);

  void refreshList();

  void removeItem(GalleryItem paramGalleryItem);

  void setSelectionMode(boolean paramBoolean);

  void setTitle(String paramString);

  void showMessage(String paramString);
}
