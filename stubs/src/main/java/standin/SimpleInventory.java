// Stand-in for the server's inventories: a menu's, and a player's own.
package standin;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class SimpleInventory implements PlayerInventory {

	private final ItemStack[] slots;
	private final String title;

	public SimpleInventory(int size, String title) {
		slots = new ItemStack[size];
		this.title = title;
	}

	@Override
	public int getSize() {
		return slots.length;
	}

	@Override
	public ItemStack getItem(int index) {
		return slots[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		slots[index] = item;
	}

	@Override
	public void clear() {
		Arrays.fill(slots, null);
	}

	@Override
	public ItemStack[] getContents() {
		return slots.clone();
	}

	/**
	 * Puts each item in the first free slot; returns, by argument index, what did not fit.
	 */
	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			// Never merges into matching stacks, unlike Bukkit, which fills those first.
			int free = 0;
			while (free < slots.length && slots[free] != null) {
				free++;
			}
			if (free < slots.length) {
				slots[free] = items[i];
			} else {
				left.put(i, items[i]);
			}
		}
		return left;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
