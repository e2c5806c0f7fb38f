/*
 * Shows the stored user's profile and lets each field be edited. Every change goes to the server
 * through ApiClient (updateUserInfo, or uploadAvatar for the picture). Only after a successful
 * reply are the row view, the in-memory User and UserStore updated, so a failed request leaves all
 * three as they were. The name and about fields share one edit dialog, and editKey, set just
 * before the dialog is shown, picks the field a save applies to. The avatar goes from pick to crop
 * to upload through onActivityResult, and the location is returned by a selector started with
 * request code 1. onCreate builds both dialogs before any click listener can open them.
 */
package me.garleria.app.songbook.userinfo;

import shared.Maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;

import core.ApiCallback;
import core.ApiClient;
import core.Gender;
import core.Images;
import core.Intents;
import core.KeyboardUtils;
import core.User;
import core.UserStore;

import java.io.File;
import java.net.URL;
import java.util.Date;

import me.garleria.app.songbook.R;
import me.garleria.app.songbook.common.views.BulletView;

public class UserInfoActivity extends Activity {
  /**
   * Inflates password_panel into itself and keeps its two inputs. The password dialog's watcher
   * and save button read from these fields.
   */
  public static class PasswordPanel extends LinearLayout {
    public EditText oldPasswordInput;
    public EditText newPasswordInput;

    public PasswordPanel(Context context) {
      super(context);

      inflate(getContext(), R.layout.password_panel, this);
      oldPasswordInput = (EditText) findViewById(R.id.old_password_input);
      newPasswordInput = (EditText) findViewById(R.id.new_password_input);
    }

  }

  public RoundedImageView avatarView;
  public BulletView nameView;
  public BulletView locationView;
  public BulletView genderView;
  public BulletView aboutView;
  public BulletView passwordView;
  public EditText editInput;
  public PasswordPanel passwordPanel;

  public AlertDialog editDialog;
  public AlertDialog passwordDialog;

  public User user;
  /**
   * Holds "displayName" or "about". showNameEditor or showAboutEditor sets it before showing
   * editDialog.
   */
  public String editKey;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Crop.REQUEST_PICK: image picked, Crop.REQUEST_CROP: crop finished, 1: location selected
    if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
      startCrop(data.getData());
    } else if (requestCode == Crop.REQUEST_CROP) {
      onCropResult(resultCode, data);
    } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      final String location = data.getStringExtra("location");
      // The location row changes only after the server accepts the value.
      ApiClient.getInstance().updateUserInfo(Maps.of("location", location), new ApiCallback<String>(this) {
        @Override public void onSuccess(String dataFromServer) {
          locationView.setText(location);
          user.setLocation(location);
          UserStore.getInstance().saveUser(user);
          super.onSuccess(dataFromServer);
        }
      });
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_info);

    avatarView = (RoundedImageView) findViewById(R.id.avatar);
    nameView = (BulletView) findViewById(R.id.name);
    locationView = (BulletView) findViewById(R.id.location);
    genderView = (BulletView) findViewById(R.id.gender);
    aboutView = (BulletView) findViewById(R.id.about);
    passwordView = (BulletView) findViewById(R.id.password);

    user = UserStore.getInstance().getUser();
    // With no stored user, this returns before the dialogs and click listeners are set up, so no
    // editor can be opened.
    if (user == null) return;
    // Only e-mail accounts have a password to change
    if (!user.getAccountId().startsWith("email:")) passwordView.setVisibility(View.GONE);

    initEditDialog();
    initPasswordDialog();

    user.loadAvatar(avatarView);
    nameView.setText(user.getDisplayName());
    locationView.setText(user.getLocation());
    // Any gender other than Gender.MALE shows the second label.
    genderView.setText(user.getGender() == Gender.MALE ? "男" : "女");
    // An empty about text shows a prompt in its place. The prompt is only displayed and is never
    // saved.
    aboutView.setText(user.getAbout().isEmpty() ? "我的一句话介绍" : user.getAbout());

    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openImagePicker();
      }
    });
    nameView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showNameEditor();
      }
    });
    locationView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openLocationPicker();
      }
    });
    genderView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showGenderDialog();
      }
    });
    aboutView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showAboutEditor();
      }
    });
    passwordView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showPasswordDialog();
      }
    });
  }

  public final void initEditDialog() {
    editInput = new EditText(this);
    editInput.setSingleLine();

    editDialog = new AlertDialog.Builder(this).setView(editInput)
        .setCancelable(false)
        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
          @Override public void onClick(final DialogInterface dialog, int which) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            final String input = editInput.getText().toString().trim();

            // The input and editKey are both captured at click time: another edit may change
            // editKey before the reply arrives.
            final String key = editKey;
            ApiClient.getInstance().updateUserInfo(Maps.of(key, input), new ApiCallback<String>(UserInfoActivity.this) {
              @Override public void onSuccess(String dataFromServer) {
                // Any other key still saves the user, but changes no field.
                if ("displayName".equals(key)) {
                  nameView.setText(input);
                  user.setDisplayName(input);
                } else if ("about".equals(key)) {
                  aboutView.setText(input);
                  user.setAbout(input);
                }
                UserStore.getInstance().saveUser(user);
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                super.onSuccess(dataFromServer);
              }

              @Override public void onError(Error error) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                super.onError(error);
              }
            });
          }
        })
        .setNegativeButton("取消", null)
        .create();
    editInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Save is enabled only while the field holds text. This also runs when a show method loads
        // the current value.
        editDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setEnabled(!editInput.getText().toString().isEmpty());
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    // The soft keyboard opens together with the dialog.
    editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  public final void initPasswordDialog() {
    passwordPanel = new PasswordPanel(this);

    passwordDialog = new AlertDialog.Builder(this).setView(passwordPanel)
        .setCancelable(false)
        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Both passwords are sent as typed, without trimming. On success only a toast is
            // shown, and nothing is stored locally.
            ApiClient.getInstance()
                .updateUserInfo(Maps.of("oldPassword", passwordPanel.oldPasswordInput.getText().toString(),
                    "newPassword", passwordPanel.newPasswordInput.getText().toString()),
                    new ApiCallback<String>(UserInfoActivity.this) {
                      @Override public void onSuccess(String dataFromServer) {
                        Toast.makeText(UserInfoActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                        super.onSuccess(dataFromServer);
                      }
                    });
          }
        })
        .setNegativeButton("取消", null)
        .create();

    TextWatcher passwordWatcher = new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One watcher is attached to both inputs, so save is enabled only while both are
        // non-empty.
        passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setEnabled(!passwordPanel.oldPasswordInput.getText().toString().isEmpty()
                && !passwordPanel.newPasswordInput.getText().toString().isEmpty());
      }

      @Override public void afterTextChanged(Editable s) {
      }
    };
    passwordPanel.oldPasswordInput.addTextChangedListener(passwordWatcher);
    passwordPanel.newPasswordInput.addTextChangedListener(passwordWatcher);

    passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  public void showAboutEditor() {
    editKey = "about";
    // show() runs before setText so the dialog's buttons exist when the text watcher fires.
    // setText then sets the save button's state from the loaded value.
    editDialog.show();
    editInput.setText(user.getAbout());
    KeyboardUtils.showKeyboard(this, editInput);
  }

  public void openImagePicker() {
    Crop.pickImage(this);
  }

  public void showGenderDialog() {
    new AlertDialog.Builder(this).setSingleChoiceItems(new CharSequence[] { "男", "女" },
        user.getGender().ordinal(), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // The dialog closes at once and the update runs in the background. On failure the
            // gender row keeps its old label.
            dialog.dismiss();
            final Gender gender = Gender.values()[which];
            ApiClient.getInstance().updateUserInfo(Maps.of("gender", gender.toString()), new ApiCallback<String>(UserInfoActivity.this) {
              @Override public void onSuccess(String dataFromServer) {
                user.setGender(gender);
                UserStore.getInstance().saveUser(user);
                genderView.setText(user.getGender() == Gender.MALE ? "男" : "女");
                super.onSuccess(dataFromServer);
              }
            });
          }
        }).create().show();
  }

  public void openLocationPicker() {
    // Request code 1 matches the location branch in onActivityResult.
    startActivityForResult(Intents.locationSelector(this), 1);
  }

  public void showNameEditor() {
    editKey = "displayName";
    editDialog.show();
    editInput.setText(user.getDisplayName());
    KeyboardUtils.showKeyboard(this, editInput);
  }

  public void showPasswordDialog() {
    passwordDialog.show();
    // Clearing both inputs fires the watcher, which disables save until both fields are filled
    // again.
    passwordPanel.oldPasswordInput.setText("");
    passwordPanel.newPasswordInput.setText("");
    KeyboardUtils.showKeyboard(this, passwordPanel.oldPasswordInput);
  }

  public final void startCrop(Uri uri) {
    // The cache file name is "avatar-" followed by the current time in milliseconds, so each crop
    // gets its own file.
    Crop imageCropper = Crop.of(uri, Uri.fromFile(new File(getCacheDir(), "avatar-" + new Date().getTime())));
    // The crop is square and at most 512 by 512 pixels.
    imageCropper.asSquare();
    imageCropper.withMaxSize(512, 512);
    imageCropper.start(this);
  }

  public final void onCropResult(int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      final Uri uri = Crop.getOutput(data);
      ApiClient.getInstance().uploadAvatar(uri, new ApiCallback<URL>(this) {
        @Override public void onSuccess(URL dataFromServer) {
          // The view shows the local cropped file instead of fetching the returned URL. That one
          // URL is stored as both the full avatar and the thumbnail.
          Images.loader().load(uri).into(avatarView);
          user.setAvatarUrl(dataFromServer);
          user.setAvatarThumbnailUrl(dataFromServer);
          UserStore.getInstance().saveUser(user);
          super.onSuccess(dataFromServer);
        }
      });
    } else if (resultCode == Crop.RESULT_ERROR) {
      // Crop failed
      Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
    }
  }
}
