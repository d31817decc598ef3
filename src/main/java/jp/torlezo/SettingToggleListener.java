/*
 * When the backlight toggle is tapped, flips the setting and saves it. The toggle's checked state
 * is then set from the saved value so the two agree.
 */
package jp.torlezo;

import android.view.View;

final class SettingToggleListener implements View.OnClickListener {

	private ActivitySetting settings;

	SettingToggleListener(final ActivitySetting settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(final View arg0) {
		final int id = arg0.getId();
		if (id == R.id.setting_backlight_toggle) {
			settings.settings.settingBackLight = !settings.settings.settingBackLight;
			AppSettingsStore.saveSettings(settings.getApplicationContext(),
					settings.settings);
			settings.toggle.setChecked(settings.settings.settingBackLight);
		}
	}

}
