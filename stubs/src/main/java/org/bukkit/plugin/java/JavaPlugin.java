/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A plugin's main class; its config is the YAML file config.yml in its data folder. */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private String version;
	private File dataFolder;
	private URLClassLoader jar;
	private Map<String, Object> config;

	/** Called by the server once it has created the plugin, before onEnable. */
	public final void init(Server server, String name, String version, File dataFolder, URLClassLoader jar) {
		this.server = server;
		this.name = name;
		this.version = version;
		this.dataFolder = dataFolder;
		this.jar = jar;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** Read once from config.yml, or from the jar's own config.yml while the file is not there. */
	public ConfigurationSection getConfig() {
		if (config == null) {
			File file = new File(dataFolder, "config.yml");
			try {
				// The jar's file serves only while config.yml is absent; Bukkit also applies it as
				// defaults.
				URL url = file.exists() ? file.toURI().toURL() : jar.findResource("config.yml");
				config = url == null ? null : readYaml(url);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			if (config == null) {
				config = new LinkedHashMap<>();
			}
		}
		return new ConfigurationSection(config);
	}

	private static Map<String, Object> readYaml(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return new Yaml().load(in);
		}
	}

	public void saveConfig() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			dataFolder.mkdirs();
			Files.writeString(new File(dataFolder, "config.yml").toPath(), new Yaml(options).dump(config));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Copies the jar's config.yml into the data folder, unless one is there already. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		URL url = jar.findResource("config.yml");
		// Throws even when config.yml exists; Bukkit looks for the resource only when it must copy
		// it.
		if (url == null) {
			throw new IllegalArgumentException("The jar of " + name + " holds no config.yml");
		}
		if (!file.exists()) {
			try (InputStream in = url.openStream()) {
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	@Override
	public String toString() {
		return name + " v" + version;
	}
}
