/*
 * Shows the signed-in user's profile and lets each field be edited, sending each change to the
 * server before the screen changes. onCreate reads the current user from Session, fills the
 * bullets and wires each tap to an edit method. Name and about share one text dialog, told apart
 * by editingField, and the password has its own dialog. Avatar and location go through other
 * activities and come back in onActivityResult, which sends a picked image to cropping and a
 * cropped image to upload. On success, each profile edit updates the User, stores it with
 * Session.saveUser and refreshes its view; a password change only shows a toast.
 */
package me.garleria.songbook.userinfo;

import shared.ApiCallback;
import shared.ApiClient;
import shared.DisplayUtils;
import shared.Gender;
import shared.IntentFactory;
import com.soundcloud.android.crop.Crop;
import shared.ImageLoader;
import shared.Maps;
import shared.Session;
import shared.User;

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

import java.io.File;
import java.net.URL;
import java.util.Date;

import me.garleria.app.songbook.R;
import me.garleria.songbook.common.views.BulletView;

public class UserInfoActivity extends Activity {

	private RoundedImageView avatarView;
	private BulletView nameBullet, locationBullet, genderBullet, aboutBullet,
			passwordBullet;
	private User user;

	private EditText inputField;
	private ResetPasswordView passwordView;
	private AlertDialog inputDialog, passwordDialog;

	/**
	 * Names the server field that the shared text dialog saves, "displayName" or "about". editName
	 * or editAbout sets it before showing the dialog.
	 */
	private String editingField;

	/**
	 * The save button is disabled while a request is in flight and re-enabled on success or error,
	 * so the same dialog cannot be submitted twice. The watcher keeps the button disabled while
	 * the untrimmed text is empty, but the text that gets sent is trimmed.
	 */
	private void initInputDialog() {
		inputField = new EditText(this);
		inputField.setSingleLine();
		inputDialog = new AlertDialog.Builder(this).setView(inputField)
				.setCancelable(false)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
						final String text = inputField.getText().toString().trim();
						// The field is taken at click time: another edit may change editingField
						// before the reply arrives.
						final String field = editingField;
						ApiClient.getInstance().request(Maps.of(field, text), new ApiCallback<String>(UserInfoActivity.this) {
							@Override
							public void onSuccess(String data) {
								if ("displayName".equals(field)) {
									nameBullet.setText(text);
									user.setDisplayName(text);
								} else if ("about".equals(field)) {
									aboutBullet.setText(text);
									user.setAbout(text);
								}
								Session.getInstance().saveUser(user);
								((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								super.onSuccess(data);
							}
							@Override
							public void onError(Error error) {
								((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								super.onError(error);
							}
						});
					}
				}).setNegativeButton("取消", null).create();
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// getButton only returns a button once the dialog has been shown, which is why
				// editName and editAbout call show() before setText.
				inputDialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setEnabled(
								!inputField.getText().toString().isEmpty());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		inputDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * Handles Crop.REQUEST_CROP. On RESULT_OK the cropped file is uploaded, and the returned URL
	 * becomes both avatar and thumbnail. The local crop is shown only after the upload succeeds.
	 * Crop.RESULT_ERROR carries a crop error; any other code is ignored.
	 */
	private void onImageResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			final Uri croppedUri = Crop.getOutput(data);
			ApiClient.getInstance().request(croppedUri,
					new ApiCallback<URL>(this) {
						@Override
						public void onSuccess(URL data) {
							ImageLoader.getInstance().load(croppedUri)
									.into(avatarView);
							user.setAvatarUrl(data);
							user.setThumbnailUrl(data);
							Session.getInstance().saveUser(user);
							super.onSuccess(data);
						}
					});
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(data).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The crop goes to a new cache file named with the current time in milliseconds, so each crop
	 * gets its own file. The output is square and at most 512 by 512 pixels, and Crop reports back
	 * under Crop.REQUEST_CROP.
	 */
	private void startImageCrop(Uri inputUri) {
		final Crop imageCropper = Crop.of(inputUri,
				Uri.fromFile(new File(getCacheDir(), "avatar-"
						+ new Date().getTime())));
		imageCropper.asSquare();
		imageCropper.withMaxSize(512, 512);
		imageCropper.start(this);
	}

	/**
	 * Save stays disabled until both the old and new password fields are non-empty. One watcher is
	 * shared by both inputs and checks both on every change. Unlike the text dialog, this button
	 * stays enabled while the request runs.
	 */
	private void initPasswordDialog() {
		passwordView = new ResetPasswordView(this);
		passwordDialog = new AlertDialog.Builder(this).setView(passwordView)
				.setCancelable(false)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ApiClient.getInstance().request(
								Maps.of("oldPassword", passwordView.oldPasswordInput.getText().toString(),
										"newPassword", passwordView.newPasswordInput.getText().toString()),
								new ApiCallback<String>(UserInfoActivity.this) {
									@Override
									public void onSuccess(String data) {
										Toast.makeText(UserInfoActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
										super.onSuccess(data);
									}
								});
					}
				}).setNegativeButton("取消", null).create();
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
						!passwordView.oldPasswordInput.getText().toString().isEmpty()
								&& !passwordView.newPasswordInput.getText().toString().isEmpty());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		passwordView.oldPasswordInput.addTextChangedListener(textWatcher);
		passwordView.newPasswordInput.addTextChangedListener(textWatcher);
		passwordDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@SuppressWarnings("unused")
	public void editAbout() {
		editingField = "about";
		inputDialog.show();
		inputField.setText(user.getAbout());
		DisplayUtils.showKeyboard(this, inputField);
	}

	@SuppressWarnings("unused")
	public void pickAvatar() {
		Crop.pickImage(UserInfoActivity.this);
	}

	@SuppressWarnings("unused")
	public void chooseGender() {
		(new AlertDialog.Builder(this))
				.setSingleChoiceItems(new CharSequence[] { "男", "女" },
						user.getGender().ordinal(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Dismissing first lets a single tap both choose and close. The
								// new gender is only stored after the server accepts it.
								dialog.dismiss();
								final Gender gender = Gender.values()[which];
								ApiClient.getInstance().request(
										Maps.of("gender", gender.toString()),
										new ApiCallback<String>(UserInfoActivity.this) {
											@Override
											public void onSuccess(String data) {
												user.setGender(gender);
												Session.getInstance().saveUser(
														user);
												genderBullet
														.setText(user
																.getGender() == Gender.MALE ? "男"
																: "女");
												super.onSuccess(data);
											}
										});
							}
						}).create().show();
	}

	@SuppressWarnings("unused")
	public void chooseLocation() {
		// onActivityResult matches request code 1 to read the "location" extra.
		startActivityForResult(
				IntentFactory.locationSelectorIntent(UserInfoActivity.this),
				1);
	}

	@SuppressWarnings("unused")
	public void editName() {
		editingField = "displayName";
		inputDialog.show();
		inputField.setText(user.getDisplayName());
		DisplayUtils.showKeyboard(this, inputField);

	}

	@SuppressWarnings("unused")
	public void changePassword() {
		// show() must come before the fields are cleared, because clearing fires the text watcher,
		// which needs the shown dialog's button. Empty fields leave Save disabled.
		passwordDialog.show();
		passwordView.oldPasswordInput.setText("");
		passwordView.newPasswordInput.setText("");
		DisplayUtils.showKeyboard(this, passwordView.oldPasswordInput);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Crop.REQUEST_PICK: image picked, Crop.REQUEST_CROP: image cropped, 1: location chosen
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			// A picked image goes straight on to cropping, and a cancelled pick is ignored.
			startImageCrop(data.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			onImageResult(resultCode, data);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			final String location = data.getStringExtra("location");
			// The picker's "province city" string is sent and stored unchanged.
			ApiClient.getInstance().request(
					Maps.of("location", location),
					new ApiCallback<String>(this) {
						@Override
						public void onSuccess(String data) {
							locationBullet.setText(location);
							user.setLocation(location);
							Session.getInstance().saveUser(user);
							super.onSuccess(data);
						}
					});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		avatarView = findViewById(R.id.user_info_avatar);
		nameBullet = findViewById(R.id.user_info_nameBullet);
		locationBullet = findViewById(R.id.user_info_locationBullet);
		genderBullet = findViewById(R.id.user_info_genderBullet);
		aboutBullet = findViewById(R.id.user_info_aboutBullet);
		passwordBullet = findViewById(R.id.user_info_passwordBullet);

		user = Session.getInstance().getCurrentUser();

		// Without a signed-in user the method returns here, and the dialogs, labels and tap
		// handlers are never set up. The edit methods below all rely on user and the dialogs being
		// set.
		if (user == null) return;
		// Only accounts whose login name starts with "email:" keep the password row.
		if (!user.getLoginName().startsWith("email:")) {
			passwordBullet.setVisibility(View.GONE);
		}
		initInputDialog();
		initPasswordDialog();
		user.loadAvatar(avatarView);
		nameBullet.setText(user.getDisplayName());
		locationBullet.setText(user.getLocation());
		genderBullet.setText(user.getGender() == Gender.MALE ? "男" : "女");
		// When the about text is empty, the bullet shows a placeholder prompt while the user's
		// field stays empty.
		aboutBullet.setText(user.getAbout().isEmpty() ? "我的一句话介绍" : user
				.getAbout());

		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickAvatar();
			}
		});

		nameBullet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editName();
			}
		});

		locationBullet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseLocation();
			}
		});

		genderBullet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseGender();
			}
		});

		aboutBullet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editAbout();
			}
		});

		passwordBullet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	/**
	 * Inflates the two-field layout into itself. The dialog code reads both inputs through the
	 * package-visible fields.
	 */
	private static class ResetPasswordView extends LinearLayout {

		EditText oldPasswordInput, newPasswordInput;

		public ResetPasswordView(Context context) {
			super(context);
			inflate(getContext(), R.layout.view_reset_password, this);
			oldPasswordInput = findViewById(R.id.reset_password_oldPasswordInput);
			newPasswordInput = findViewById(R.id.reset_password_newPasswordInput);
		}

	}

}
