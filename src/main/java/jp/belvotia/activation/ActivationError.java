package jp.belvotia.activation;

/**
 * One error of an activation attempt: its code, a short name, the text shown to the user, and
 * whether the failure dialog lists that text.
 */
public class ActivationError {
	public int code;
	public String name;
	public String info;
	public boolean visible;

	public ActivationError Builder() {
		return this;
	}

	public ActivationError setCode(int code) {
		this.code = code;
		return this;
	}

	public ActivationError setName(String name) {
		this.name = name;
		return this;
	}

	public ActivationError setInfo(String info) {
		this.info = info;
		return this;
	}

	public ActivationError setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
